package com.garmin.health;

public class LocationUploadTask extends AbstractSyncRequest {
  private static final int DEFAULT_DELAY_MS = 1000;
  private final String endpoint;

  /**
   * Delegates with an empty endpoint.
   */
  public LocationUploadTask() {
    this("");
  }

  /**
   * The delay comes from the location-in-milliseconds header. A missing response, missing header
   * or non-numeric value falls back to 1000 ms. For example, "2500" gives 2500.
   */
  protected long getDelayMillis() {
    long timeDelay = DEFAULT_DELAY_MS;

    if (mResponse != null) {
      String value = mResponse.transform("location-in-milliseconds");

      if (value != null) {
        try {
          timeDelay = Long.valueOf(value);

        } catch (NumberFormatException nfe) {
          logger.error(
              "Value for header [location-in-milliseconds] is ["
                  + value
                  + "]. "
                  + "Using default delay ["
                  + DEFAULT_DELAY_MS
                  + "] milliseconds.",
              nfe);
        }
      } else {
        logger.warn(
            "Value for header [location-in-milliseconds] is not supplied. "
                + "Using default delay ["
                + DEFAULT_DELAY_MS
                + "] milliseconds.");
      }
    } else {
      logger.warn(
          "No success response. Using default delay [" + DEFAULT_DELAY_MS + "] milliseconds.");
    }

    return timeDelay;
  }

  protected String getEndpoint() {
    return endpoint;
  }

  public LocationUploadTask(String endpoint) {
    super("UploadResult");
    this.endpoint = endpoint;
  }
}
