package com.garmin.health;

/**
 * HRV (Heart Rate Variability) Status
 */
public enum HrvStatus {
    /**
     * Codes run without gaps from 0x00 to 0x25, grouped by band with numbered levels. A new
     * constant must not reuse a code, since fromValue returns the first match.
     */
    NONE((short) 0x00),
    ONBOARDING_1((short) 0x01),
    ONBOARDING_2((short) 0x02),
    HRV_POOR_1((short) 0x03),
    HRV_POOR_2((short) 0x04),
    HRV_POOR_3((short) 0x05),
    HRV_POOR_4((short) 0x06),
    HRV_POOR_5((short) 0x07),
    HRV_POOR_6((short) 0x08),
    HRV_POOR_7((short) 0x09),
    HRV_POOR_8((short) 0x0A),
    HRV_LOW_1((short) 0x0B),
    HRV_LOW_2((short) 0x0C),
    HRV_LOW_3((short) 0x0D),
    HRV_LOW_4((short) 0x0E),
    HRV_LOW_5((short) 0x0F),
    HRV_LOW_6((short) 0x10),
    HRV_LOW_7((short) 0x11),
    HRV_UNBALANCED_1((short) 0x12),
    HRV_UNBALANCED_2((short) 0x13),
    HRV_UNBALANCED_3((short) 0x14),
    HRV_UNBALANCED_4((short) 0x15),
    HRV_UNBALANCED_5((short) 0x16),
    HRV_UNBALANCED_6((short) 0x17),
    HRV_UNBALANCED_7((short) 0x18),
    HRV_UNBALANCED_8((short) 0x19),
    HRV_UNBALANCED_9((short) 0x1A),
    HRV_UNBALANCED_10((short) 0x1B),
    HRV_UNBALANCED_11((short) 0x1C),
    HRV_UNBALANCED_12((short) 0x1D),
    HRV_BALANCED_1((short) 0x1E),
    HRV_BALANCED_2((short) 0x1F),
    HRV_BALANCED_3((short) 0x20),
    HRV_BALANCED_4((short) 0x21),
    HRV_BALANCED_5((short) 0x22),
    HRV_BALANCED_6((short) 0x23),
    HRV_BALANCED_7((short) 0x24),
    HRV_BALANCED_8((short) 0x25),
    /**
     * Fallback for any code outside the table.
     */
    INVALID((short) 0xFF);

    protected short value;
    HrvStatus(short value){
        this.value = value;
    }

    /**
     * Get's @{link HrvStatus} from its {@link Short} value.
     *
     * @param value The value to get the corresponding @{link HrvStatus} for.
     * @return The @{link HrvStatus} corresponding to the given value.
     */
    public static HrvStatus fromValue(Short value) {
        // The Short is unboxed, so null throws NullPointerException. Codes not listed, including
        // 0x26 to 0xFE, return INVALID.
        for( HrvStatus type: HrvStatus.values() ) {
            if (value == type.value)
            {
                return type;
            }
        }
        return HrvStatus.INVALID;
    }


    /**
     * Get name of {@link HrvStatus}.
     *
     * @param value for which to get name.
     * @return name of {@link HrvStatus}.
     */
    public static String nameOf(HrvStatus value) {
        return value.name();
    }

    /**
     * Get short value of {@link HrvStatus}.
     *
     * @return value of {@link HrvStatus}
     */
    public short getValue() {
        return value;
    }
}
