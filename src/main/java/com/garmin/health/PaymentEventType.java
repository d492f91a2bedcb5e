/*
 * Enumerates payment event types, each tied to a short code, with lookups from code to constant
 * and from constant to name.
 */
package com.garmin.health;

/**
 * The enum payment_event_type
 */

public enum PaymentEventType {
    /**
     * Field = TRANSACTION_COMPLETED
     */
    TRANSACTION_COMPLETED( (short) 0),

    /**
     * Field = EXPRESS_TRANSIT_HISTORY
     */
    EXPRESS_TRANSIT_HISTORY( (short) 1),

    /**
     * Field = EXPRESS_TRANSIT_BALANCE
     */
    EXPRESS_TRANSIT_BALANCE( (short) 2),

    /**
     * Field = ALIPAY_PAYMENT_CODE
     */
    ALIPAY_PAYMENT_CODE( (short) 3),

    /**
     * Field = WECHAT_PAYMENT_CODE
     */
    WECHAT_PAYMENT_CODE( (short) 4),

    /**
     * Field = INVALID
     */
    INVALID( (short) 255);

	protected short code;

    private PaymentEventType(short code) {
        this.code = code;
    }

    public short getCode() {
        return this.code;
    }

	/**
	 * Unboxes value for each comparison, so a null argument throws NullPointerException; any code
	 * not listed, such as 7, returns INVALID.
	 */
	public static PaymentEventType fromCode(final Short value) {
        for (PaymentEventType field : PaymentEventType.values()) {
            if (value == field.getCode()) {
                return field;
            }
        }

        return PaymentEventType.INVALID;
    }

	/**
	 * Returns the constant's name, such as "WECHAT_PAYMENT_CODE"; a null argument throws
	 * NullPointerException.
	 */
	public static String nameOf(PaymentEventType value)
	{
		return value.name();
	}
}
