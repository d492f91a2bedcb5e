package com.garmin.health;

/** The payload that {@link CompletionListener} receives. */
public class CompletionResult {
}
