/*
 * Holds one person's body measurements as public mutable fields, which the constructor sets all at
 * once and which callers read directly without any validation.
 */
package com.garmin.health;

public class BodyMetrics {
    public int sex;
    public int age;
    public float height;
    public float weight;
    public int resistance;


    public BodyMetrics(int sex, int age, float height, float weight, int resistance) {
        this.sex = sex;
        this.age = age;
        this.height = height;
        this.weight = weight;
        this.resistance = resistance;
    }

}
