/*
 * Answers whether a given definition or message can be written.
 */
package com.garmin.health;

/**
 * The features of a FIT protocol version: whether a definition or a message can be written.
 */
public interface FeatureSet {
    boolean supports(WriteOptions definition);

    boolean supports(FitMessage message);
}
