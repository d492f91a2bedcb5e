/*
 * A mutable holder of four independent floats, with no constructor, validation or equals of its
 * own, so two holders with equal values still compare unequal by equals.
 */
package com.garmin.health;

/**
 * Four floats, each 0 until set.
 */
public class QuadFloat {
    private float first;
    private float second;
    private float third;
    private float fourth;

    public float getFirst() {
        return first;
    }

    public void setFirst(float first) {
        this.first = first;
    }

    public float getSecond() {
        return second;
    }

    public void setSecond(float second) {
        this.second = second;
    }

    public float getThird() {
        return third;
    }

    public void setThird(float third) {
        this.third = third;
    }

    public float getFourth() {
        return fourth;
    }

    public void setFourth(float fourth) {
        this.fourth = fourth;
    }
}
