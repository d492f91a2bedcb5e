/*
 * Sync request that carries an endpoint, an upload id and a Location header, and works out how
 * long to wait before the next check from the response. Network failures are told apart from other
 * errors through the stored exception.
 */
package com.garmin.health;

public class LocationUploadTask extends AbstractSyncRequest {
  private static final int DEFAULT_DELAY_MS = 1000;
  private final String endpoint;
  private String uploadId;
  private String locationHeader;

  public LocationUploadTask() {
    // An empty endpoint is used when none is given.
    this("");
  }

  protected long getDelayMillis() {
    long timeDelay = DEFAULT_DELAY_MS;

    // Falls back to DEFAULT_DELAY_MS whenever there is no response, the header is missing or it
    // does not parse. For example, "2500" gives 2500, while "2.5s" logs an error and gives 1000.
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

  /** The id that the status checks of this upload ask about. */
  public String getUploadId() {
    return uploadId;
  }

  public void setUploadId(String uploadId) {
    this.uploadId = uploadId;
  }

  /** The response's Location header, or the one carried over from the upload it checks. */
  @Override
  public String getLocationHeader() {
    String header = super.getLocationHeader();
    // The response's own header wins, and the value set through setLocationHeader is used only
    // when the response has none.
    return header != null ? header : locationHeader;
  }

  public void setLocationHeader(String locationHeader) {
    this.locationHeader = locationHeader;
  }

  /** Whether the upload failed because no network connection could be made. */
  public boolean isNetworkUnavailable() {
    Exception error = getException();
    // Only connection refusals and unresolved hosts count; timeouts and other errors return false.
    return error instanceof java.net.ConnectException || error instanceof java.net.UnknownHostException;
  }

  public LocationUploadTask(String endpoint) {
    super("UploadResult");
    this.endpoint = endpoint;
  }
}
