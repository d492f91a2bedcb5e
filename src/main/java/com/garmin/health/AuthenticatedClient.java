/*
 * Sets up OAuth state for subclasses. The constructor initializes OAuthTokenManager, keeps its
 * SleepAnalysisService in manager, and puts the token loaded from the store into the manager.
 * storeToken updates the manager first, then the store. isAuthenticated asks only the manager.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.health.internal.InitArgs;
import com.garmin.health.internal.OAuthAccessToken;

/**
 * Base class for clients that use the stored OAuth access token.
 */
public abstract class AuthenticatedClient {

	/**
	 * Content type for JSON
	 */
	protected static final String JSON_CONTENT_TYPE = "application/json";
	/**
	 * Content type for form data
	 */
	protected static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";

	protected final GarminLogger logger = GarminLogger.getLogger(getClass());

	private final FileTransfer.OAuthTokenStore database;
	private final Context context;

	protected SleepAnalysisService manager;

	/**
	 * initialize runs before any getInstance call. Each new client overwrites the manager's token
	 * with what the store loads for this context.
	 */
	protected AuthenticatedClient(Context context, InitArgs args, FileTransfer.OAuthTokenStore database) {

		OAuthTokenManager.initialize(args);
		this.database = database;
		manager = OAuthTokenManager.getInstance().getSleepAnalysisService();
		this.context = context;
		OAuthAccessToken token = database.loadAccessToken(context);
		OAuthTokenManager.getInstance().setAccessToken(token);
	}

	protected void storeToken(OAuthAccessToken token) {
		OAuthTokenManager.getInstance().setAccessToken(token);
		database.saveAccessToken(token, context);
	}

	protected boolean isAuthenticated() {
		return OAuthTokenManager.getInstance().isAuthenticated();
	}
}
