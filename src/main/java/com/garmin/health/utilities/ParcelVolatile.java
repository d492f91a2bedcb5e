package com.garmin.health.utilities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Parcelable whose parcel layout may change from one release to the next, so its parcel
 * bytes are only for passing between processes of the same build, never for storing.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ParcelVolatile {}
