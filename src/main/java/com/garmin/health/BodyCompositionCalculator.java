/*
 * Checks that height, weight and resistance are positive, then derives an impedance index from
 * them. It feeds that index into linear equations with sex-specific coefficients for fat-free
 * mass, water and muscle, and writes the percentages and the BMI into the caller's
 * BodyComposition. The result is all or nothing: every rejection returns before the first field is
 * written.
 */
package com.garmin.health;

/**
 * Body composition from a scale's bioelectrical impedance reading, with published population
 * equations (chosen here; the code names no formula): fat-free mass and total body water after
 * Sun et al. (2003), skeletal muscle mass after Janssen et al. (2000), bone mass as 4.6 % of the
 * fat-free mass. Height is in metres, weight in kilograms, resistance in ohms, sex 1 for male. All
 * but the BMI come out in percent of the body weight.
 */
public class BodyCompositionCalculator {

    /**
     * Fills in the composition. Returns false, leaving it untouched, when a measure is missing or
     * the result is not a plausible body.
     */
    public boolean calculate(BodyMetrics metrics, BodyComposition composition) {
        if (metrics.height <= 0 || metrics.weight <= 0 || metrics.resistance <= 0) {
            return false;
        }
        final double heightCm = metrics.height * 100.0;
        // Height in centimetres squared over ohms, so 1.80 m and 500 Ω give 180·180/500 = 64.8.
        final double index = heightCm * heightCm / metrics.resistance;
        // Any sex value other than 1 takes the female coefficients; age only affects muscle.
        final boolean male = metrics.sex == 1;

        final double fatFree = male
                ? -10.68 + 0.65 * index + 0.26 * metrics.weight + 0.02 * metrics.resistance
                : -9.53 + 0.69 * index + 0.17 * metrics.weight + 0.02 * metrics.resistance;
        final double water = male
                ? 1.2 + 0.45 * index + 0.18 * metrics.weight
                : 3.75 + 0.45 * index + 0.11 * metrics.weight;
        final double muscle = 0.401 * index + (male ? 3.825 : 0) - 0.071 * metrics.age + 5.102;

        // A fat-free mass at or above the weight would give a fat share of zero or less, so such a
        // result is rejected.
        if (fatFree <= 0 || fatFree >= metrics.weight || water <= 0 || muscle <= 0) {
            return false;
        }
        // A male of 80 kg, 1.80 m, 500 Ω and age 30 gets fat-free 62.24 kg, so fat is 22.2 %,
        // water 56.0 %, muscle 41.0 %, BMI 24.7 and bone 3.6 %.
        composition.bodyFat = (metrics.weight - fatFree) / metrics.weight * 100.0;
        composition.waterPercent = water / metrics.weight * 100.0;
        composition.muscleMass = muscle / metrics.weight * 100.0;
        composition.bmi = metrics.weight / (metrics.height * metrics.height);
        composition.boneMass = 0.046 * fatFree / metrics.weight * 100.0;
        return true;
    }
}
