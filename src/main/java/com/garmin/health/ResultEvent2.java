package com.garmin.health;

/** The payload that {@link Callback3} receives. */
public class ResultEvent2 {
}
