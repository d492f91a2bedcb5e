/*
 * Collects connection settings in a fluent Builder whose setters each return the same builder,
 * then build() copies every builder field into a new ConnectConfig through the private
 * constructor. Nothing is validated, so any setting left unset arrives as null, false or 0, except
 * Google services support, which defaults to true.
 */
package com.garmin.health;

import android.content.Context;

public class ConnectConfig {

    protected Context context;
    protected boolean devMode;
    protected String projectIdProduction;
    protected String projectIdDevelopment;
    protected String oAuth1ConsumerKey;
    protected String oAuth1ConsumerSecret;
    protected String oAuth1UserToken;
    protected String oAuth1UserSecret;
    protected int defaultsXmlResourceId;
    protected boolean googleServicesSupported;

    /**
     * Private, so Builder.build is the only way to create an instance; values are copied at this
     * moment, so later builder changes do not reach an already built config.
     */
    private ConnectConfig(final Builder builder) {
        context = builder.context;
        devMode = builder.devMode;
        projectIdProduction = builder.projectIdProduction;
        projectIdDevelopment = builder.projectIdDevelopment;
        oAuth1ConsumerKey = builder.oAuth1ConsumerKey;
        oAuth1ConsumerSecret = builder.oAuth1ConsumerSecret;
        oAuth1UserToken = builder.oAuth1UserToken;
        oAuth1UserSecret = builder.oAuth1UserSecret;
        defaultsXmlResourceId = builder.defaultsXmlResourceId;
        googleServicesSupported = builder.googleServicesSupported;
    }

    public static final class Builder {
        private Context context;
        private boolean devMode;
        private String projectIdProduction;
        private String projectIdDevelopment;
        private String oAuth1ConsumerKey;
        private String oAuth1ConsumerSecret;
        private String oAuth1UserToken;
        private String oAuth1UserSecret;
        private int defaultsXmlResourceId;
        /**
         * Starts true, so callers must opt out explicitly with setGoogleServicesSupported(false).
         */
        private boolean googleServicesSupported = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setGoogleServicesSupported(boolean googleServicesSupported) {
            this.googleServicesSupported = googleServicesSupported;
            return this;
        }

        public Builder setDevMode(boolean devMode) {
            this.devMode = devMode;
            return this;
        }

        /**
         * Sets both project IDs in one call, overwriting any earlier pair.
         */
        public Builder setProjectIds(String projectIdProduction, String projectIdDevelopment) {
            this.projectIdProduction = projectIdProduction;
            this.projectIdDevelopment = projectIdDevelopment;
            return this;
        }

        /**
         * Returns the builder unchanged, so the call can stay in a setter chain without affecting
         * what build() produces.
         */
        public Builder setConnectEnvironment(Object connectEnvironment) {
            // The environment is ignored
            return this;
        }

        /**
         * Stores all four OAuth 1 values at once; passing null for any of them clears that value.
         */
        public Builder setOAuth1Credentials(String oAuth1ConnectConsumerKey, String oAuth1ConnectConsumerSecret, String oAuth1ConnectUserToken, String oAuth1ConnectUserSecret) {
            this.oAuth1ConsumerKey = oAuth1ConnectConsumerKey;
            this.oAuth1ConsumerSecret = oAuth1ConnectConsumerSecret;
            this.oAuth1UserToken = oAuth1ConnectUserToken;
            this.oAuth1UserSecret = oAuth1ConnectUserSecret;
            return this;
        }

        public Builder setDefaultsXmlResourceId(int defaultsXmlResourceId) {
            this.defaultsXmlResourceId = defaultsXmlResourceId;
            return this;
        }

        /**
         * Each call yields a separate instance, so one builder can produce several configs from
         * successive settings.
         */
        public ConnectConfig build() {
            return new ConnectConfig(this);
        }
    }
}
