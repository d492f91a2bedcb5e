package com.garmin.health;

/**
 * Result of an operation. isComplete and isSuccess are reported separately, and a non-null
 * getError marks the operation as failed with that exception.
 */
public interface TaskResult {
  /**
   * Transforms the given string.
   *
   * @param url input string
   * @return transformed string
   */
  String transform(String url);

  /**
   * Get the error. If not null, the operation failed with this Exception
   *
   * @return Exception or null
   */
  Exception getError();

  /**
   * Returns the status code of the operation.
   *
   * @return status code
   */
  int getCode();

  /**
   * Gets the data generated during the operation.
   *
   * @return generated data by request or null
   */
  Object getData();

  /**
   * Indicates if the result is considered a success or a failure.
   *
   * @return true or false
   */
  boolean isSuccess();

  /**
   * Indicates if the operation has completed.
   *
   * @return boolean
   */
  boolean isComplete();
}
