/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.garmin.health;

public interface Tagged {

}
