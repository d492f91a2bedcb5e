/*
 * Single-method callback that hands a Product to onResult.
 */
package com.garmin.health;

public interface DataCallback5 {
    void onResult(Product product);
}
