/*
 * Turns an asynchronous task callback into a blocking call. onResult stores the TaskResult and
 * opens a one-shot latch, and awaitResponse blocks on that latch until it opens or the timeout
 * passes. The accessors then read the stored result, and each falls back to null, false or
 * UNSET_RESPONSE_CODE while no result has arrived. A text log of the endpoint, response code, body
 * and HTTP output builds up alongside and is read back through getLog.
 */
package com.garmin.health;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

public abstract class AbstractSyncRequest implements TaskResultCallback {
  public static int UNSET_RESPONSE_CODE = -1;
  protected final Logger logger;
  protected TaskResult mResponse;
  private static final long DEFAULT_TIMEOUT_SECONDS = 30;
  private final String mTag;
  private final long mTimeoutSeconds;
  /**
   * The count is one, so the first onResult opens the latch for good and any later await returns
   * at once.
   */
  private final CountDownLatch mResponseLatch = new CountDownLatch(1);
  private       Exception      mException     = null;

  private final StringBuilder mLog = new StringBuilder();

  protected AbstractSyncRequest(String tag) {
    this(tag, DEFAULT_TIMEOUT_SECONDS);
  }

  protected AbstractSyncRequest(String tag, long timeoutSeconds) {
    this.mTag = tag;
    mTimeoutSeconds = timeoutSeconds;
    // mTag is assigned first because getLogTag reads it.
    logger = LogUtil.getLogger(getLogTag());
  }

  @Override
  public void onResult(TaskResult connectAPIResponse) {
    mResponse = connectAPIResponse;
    // mResponse is stored before logging because the code and body accessors read it.
    mLog.append(mTag).append(" response code: ").append(getResponseCode());
    mLog.append("\n");
    mLog.append(mTag).append(" response body: ").append(getResponseBody());
    mLog.append("\n");
    // The latch is released last, so a waiting thread sees the stored response and the complete
    // log.
    mResponseLatch.countDown();
  }

  public void appendEndpoint(String requestEndpoint) {
    mLog.append(mTag).append(" endpoint: ").append(requestEndpoint);
    mLog.append("\n");
  }

  public void awaitResponse() {
    try {
      // The timeout result is not checked. On timeout this returns with mResponse still null, so
      // callers tell the cases apart with isSuccessful or getResponseCode.
      mResponseLatch.await(mTimeoutSeconds, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      logger.error("No response for server call");
    }
  }

  public boolean isSuccessful() {
    return this.mResponse != null && this.mResponse.isComplete();
  }

  public Object getResponseData() {
    return mResponse != null ? mResponse.getData() : null;
  }

  public Exception getException() {
    // Once a response exists, its error is returned even if setException stored a different one.
    return mResponse != null ? mResponse.getError() : mException;
  }

  public void setException(Exception exception) {
    this.mException = exception;
  }

  public String getLog() {
    return mLog.toString();
  }

  /**
   * Get raw string response body element
   *
   * @return response body string
   */
  public String getResponseBody() {
    String body = null;

    if (mResponse != null) {
      Object data = mResponse.getData();
      if (data != null && data instanceof String) {
        body = (String) data;
      }
    }

    return body;
  }

  public void appendHttpLog(String httpLogs) {
    mLog.append(httpLogs);
  }

  public int getResponseCode() {
    return mResponse != null ? mResponse.getCode() : UNSET_RESPONSE_CODE;
  }

  protected String getLogTag() {
    return "SYNC#" + mTag;
  }

  public boolean hasException() {
    return getException() != null;
  }

  public boolean isValid() {
    return mResponse != null && mResponse.isSuccess();
  }

  public String getLocationHeader() {
    return mResponse != null ? mResponse.transform("Location") : null;
  }

  public boolean isClientError() {
    // For example, a result with code 404 that is not complete and has no error gives true. Code
    // 200, or any attached error, gives false.
    return getResponseCode() != UNSET_RESPONSE_CODE && mResponse != null &&
            !mResponse.isComplete() && mResponse.getError() == null
            && getResponseCode() >= 400 && getResponseCode() < 500;
  }
}
