package com.garmin.health;

/** The payload that {@link StateCallback2} receives. */
public class TransferOptions {
}
