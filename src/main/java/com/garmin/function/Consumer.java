/*
 * Single-method callback that passes one value into code that returns no result.
 */
package com.garmin.function;

/**
 * Takes one value and returns nothing.
 *
 * @param <T> the type of the value
 */
public interface Consumer<T> {
    void accept(T t);
}
