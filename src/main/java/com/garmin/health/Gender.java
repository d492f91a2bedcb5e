/*
 * Maps the codes 0, 1, 2 and 255 to constants. fromValue searches linearly and returns INVALID for
 * an unmatched code such as 7, and a null argument throws on unboxing.
 */
package com.garmin.health;

public enum Gender {
    FEMALE((short)0),
    MALE((short)1),
    UNSPECIFIED((short)2),
    INVALID((short)255);

    protected short value;

    private Gender(short aValue) {
        this.value = aValue;
    }

    public static Gender fromValue(Short aValue) {
        Gender[] genders = values();
        int count = genders.length;

        for(int i = 0; i < count; ++i) {
            Gender gender = genders[i];
            if (aValue == gender.value) {
                return gender;
            }
        }

        return INVALID;
    }

    public short getValue() {
        return this.value;
    }

    public static String toName(Gender aGender) {
        return aGender.name();
    }
}
