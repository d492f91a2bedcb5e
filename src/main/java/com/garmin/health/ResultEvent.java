package com.garmin.health;

/** The payload that {@link ResultListener8} receives. */
public class ResultEvent {
}
