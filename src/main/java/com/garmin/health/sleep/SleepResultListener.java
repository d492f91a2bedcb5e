package com.garmin.health.sleep;

/**
 * The interface for requesting sleep results.
 */
public interface SleepResultListener {

  /**
   * An error occurred attempting to get sleep data.
   *
   * @param sleepErrorCode the error
   * @param throwable The exception that occurred
   */
  void onError(SleepErrorCode sleepErrorCode, Throwable throwable);

  /**
   * An error occurred attempting to get sleep data.
   *
   * @param sleepError the error
   * @param throwable The exception that occurred
   */
  void onError(SleepError sleepError, Throwable throwable);

  /**
   * Codes for the onError overload that takes a SleepErrorCode. It sits beside the SleepError
   * overload, so an implementer must handle both.
   */
  @Deprecated
  enum SleepErrorCode {
    CHECK_EXCEPTION,
    RATE_LIMIT,
    INSUFFICIENT_DATA,
    BAD_REQUEST,
    NO_SLEEP_CREDENTIALS
  }

  /**
   * The callback for getting sleep data was successfully processed. The result contains the sleep data that was
   * requested.
   *
   * @param legacySleepResult The result from the sleep analysis.
   */
  void onSuccess(LegacySleepResult legacySleepResult);

  /**
   * The callback for getting sleep data was successfully processed. The result contains the sleep data that was
   * requested.
   * 
   * @param sleepResult The result from the sleep analysis.
   */
  void onSuccess(SleepResult sleepResult);
}
