package com.garmin.health;

/** The payload that {@link DataListener} and {@link MessageListener5} receive. */
public class DataPacket {
}
