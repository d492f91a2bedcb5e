package com.garmin.health;

/** The payload that {@link ItemCallback} receives. */
public class Item {
}
