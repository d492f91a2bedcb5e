/*
 * Pairs PACE and HEART_RATE with codes 0 and 1 and INVALID with 255; fromCode scans in order,
 * returns INVALID for unmatched codes and throws on a null Short.
 */
package com.garmin.health;

public enum MetricType {
    PACE((short)0),
    HEART_RATE((short)1),
    INVALID((short)255);

    protected short code;

    MetricType(short code) {
        this.code = code;
    }

    public static MetricType fromCode(Short code) {
        for (MetricType type : MetricType.values()) {
            if (code == type.code) {
                return type;
            }
        }
        return INVALID;
    }

    public static String toName(MetricType metricType) {
        return metricType.name();
    }

    public short getCode() {
        return code;
    }
}
