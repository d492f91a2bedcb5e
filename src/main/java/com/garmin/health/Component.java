/*
 * Holds a component's field number, accumulate flag, bit count, scale and offset exactly as
 * passed, in protected fields that the package and subclasses read directly.
 */
package com.garmin.health;

/**
 * A FIT component: bits of a field's value that expand into another field of the message
 * (optionally accumulated across messages), with their own scale and offset.
 */
public class Component {
    protected int fieldNum;
    protected boolean accumulate;
    protected int bits;
    protected double scale;
    protected double offset;

    public Component(int fieldNum, boolean accumulate, int bits, double scale, double offset) {
        this.fieldNum = fieldNum;
        this.accumulate = accumulate;
        this.bits = bits;
        this.scale = scale;
        this.offset = offset;
    }
}
