package com.garmin.health;

import com.garmin.health.internal.OAuthAccessToken;
import com.garmin.health.sleep.LegacySleepResult;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Retrofit API for the sleep analysis service. Paths are relative to the base URL configured on
 * the client. The key constants are the form field names the server expects.
 */
public interface SleepAnalysisService {

    // Key for configured start date/time
    String START_TIME_KEY = "configuredSleepStartTime";
    // Key for configured end date/time
    String END_TIME_KEY = "configuredSleepEndTime";
    // Key for age
    String AGE_KEY = "age";
    // Key for configured date awake
    String DATE_AWAKE_KEY = "dateAwake";
    // Key for sleep fit bundle
    String SLEEP_FIT_FILE_KEY = "sleepFitFile";

    // type for raw
    String OCTET_STREAM_TYPE = "application/octet-stream";
    // type for plain text
    String PLAIN_TEXT_TYPE = "text/plain; charset=utf-8";

    /**
     * Posts the request for the analysis of sleep data. Requirement to execute this:
     * 1. A completed authentication via {@link #requestAccessToken(String, String, String, String)}
     * 2. A valid motion intensity list
     *
     * @param contentType       The content type of the message
     * @param legacySleepResult The body representation of the motion raw data.
     * @return An {@link Observable} that will contain the result of the request for
     * sleep analysis in the form of {@link LegacySleepResult}.
     */
    @POST("v1/analysis/intensity")
    Observable<LegacySleepResult> postSleepIntensity(@Header("Content-Type") String contentType, @Body MinuteIntensityList legacySleepResult);


    /**
     * Multipart upload. The PartMap supplies the text fields keyed by the *_KEY constants, and
     * each fit file is a separate part. A completed token request is needed first, as for
     * postSleepIntensity.
     */
    @Multipart
    @POST("v1/analysis/enhancedsleep")
    Observable<LegacySleepResult> uploadEnhancedSleep(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part... sleepFitFile);

    /**
     * Requests access to the analysis servers.
     *
     * @param contentType  The content type of the message
     * @param grantType    The grant type
     * @param clientId     The client identification
     * @param clientSecret The client secret
     * @return The token required to authenticate user requests.
     */
    @FormUrlEncoded
    @POST("oauth/accesstoken")
    Observable<OAuthAccessToken> requestAccessToken(@Header("Content-Type") String contentType, @Field("grant_type") String grantType, @Field("client_id") String clientId, @Field("client_secret") String clientSecret);
}
