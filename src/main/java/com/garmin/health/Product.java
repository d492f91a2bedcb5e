package com.garmin.health;

/** The payload that {@link DataCallback5} receives. */
public class Product {
}
