package com.garmin.health;

/**
 * Callback that receives the result of an operation.
 */
public interface DataCallback3 {

    /**
     * Called with the result of an operation.
     * @param result the overall result of the operation
     */
    public void onResult(final ServiceResult result);

}
