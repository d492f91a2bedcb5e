package com.garmin.health;

/** The payload that {@link CompletionListener3} and {@link OperationResultCallback} receive. */
public class OperationResult {
}
