package com.garmin.health;

public class BodyComposition {

    /**
     * body fat
     */
    public double bodyFat;
    /**
     * water percentage
     */
    public double waterPercent;
    /**
     * muscle mass
     */
    public double muscleMass;
    /**
     * body mass index
     */
    public double bmi;
    /**
     * bone mass
     */
    public double boneMass;

    /**
     * @param bodyFat         bodyFat
     * @param waterPercent    water percentage
     * @param muscleMass      muscle mass
     * @param bmi             body mass index
     * @param boneMass        bone mass
     */
    public BodyComposition(final double bodyFat, final double waterPercent, final double muscleMass, double bmi, double boneMass) {
        this.bodyFat = bodyFat;
        this.waterPercent = waterPercent;
        this.muscleMass = muscleMass;
        this.bmi = bmi;
        this.boneMass = boneMass;
    }
}
