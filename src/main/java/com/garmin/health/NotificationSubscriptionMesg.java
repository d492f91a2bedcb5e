package com.garmin.health;

import java.util.Locale;

/**
 * Wraps a raw payload: byte 0 holds the intent indicator and the optional byte 1 holds the feature
 * flag bits.
 */
public class NotificationSubscriptionMesg {
	public static final int MESG_NUM = 5036;
	
	private static final int FLAG_BIT_1 = 0x01;
	private static final int FLAG_BIT_2 = 0x02;
	private static final int FLAG_BIT_4 = 0x04;
	private static final int FLAG_BIT_8 = 0x08;
	private static final int FLAG_BIT_16 = 0x10;
	private static final int FLAG_BIT_32 = 0x20;
	
	private static final int INTENT_FLAG_MASK = FLAG_BIT_32;
	private static final int AVAILABLE_FLAG = FLAG_BIT_1;
	private static final int SUBSCRIBE_FLAG = FLAG_BIT_1;
	private static final int NONE_FLAG = 0;
	private static final int SUBSCRIBE_VALUE = 0x01;
	private static final int UNSUBSCRIBE_VALUE = 0x02;
	private static final int FEATURE_FLAG_VALUE = 0x02;
	private static final byte DEFAULT_BYTE = 0;
	
	private final byte[] payload;
	
	/**The intent indicator value stored in the first payload byte*/
	public enum IntentIndicator {
		UNSUBSCRIBE,
		SUBSCRIBE;
	}
	
	/**
	 * Whether connected platform supports the notification service
	 *
	 */
	private enum FeatureFlag {
		UNAVAILABLE,
		AVAILABLE
	}
	
	/**
	 * Constructor for a raw message
	 * @param payload The data payload of the message
	 */
	public NotificationSubscriptionMesg(final byte[] payload) {
		// Keeps the caller's array, so writes from setIntentIndicator are visible through it.
		this.payload = payload;
		this.getFeatureFlag();
		// Reading byte 0 makes an empty payload fail here with ArrayIndexOutOfBoundsException,
		// matching the minimum length of 1.
		this.getIntentIndicator();
	}
	
	/**
	 * Writes the supplied intent indicator into the payload; null is written as UNSUBSCRIBE
	 * @param anIntentIndicator The intent indicator to store
	 */
	public void setIntentIndicator(final IntentIndicator anIntentIndicator) {
		final IntentIndicator safeIntentIndicator = (anIntentIndicator == null) ? IntentIndicator.UNSUBSCRIBE : anIntentIndicator;
		// Stores the enum ordinal, UNSUBSCRIBE as 0 and SUBSCRIBE as 1, so reordering
		// IntentIndicator changes the bytes written.
		this.payload[0] = (byte) safeIntentIndicator.ordinal();
	}
	
	/**
	 * Returns the intent indicator value of the payload
	 * @return The raw intent indicator byte
	 */
	public byte getIntentIndicator() {
		return this.payload[0];
	}
	
	/** @return whether the feature is available */
	public boolean isFeatureAvailable() {
		// Tests only bit 0x01 of the flag byte: 0x03 is available, 0x02 is not. A missing flag
		// byte reads as 0, so unavailable.
		return (this.getFeatureFlag() & AVAILABLE_FLAG) == SUBSCRIBE_FLAG;
	}
	
	public boolean isSubscribe() {
		// Only a byte of exactly 1 counts as subscribe; any other value, such as 2, is shown as
		// UNSUBSCRIBE.
		return IntentIndicator.SUBSCRIBE.ordinal() == this.getIntentIndicator();
	}
	
	@Override
	public String toString() {
		final IntentIndicator localIntent = (this.isSubscribe()) ? IntentIndicator.SUBSCRIBE: IntentIndicator.UNSUBSCRIBE;
		final FeatureFlag localFlag = (this.isFeatureAvailable()) ? FeatureFlag.AVAILABLE : FeatureFlag.UNAVAILABLE;
		return String.format(Locale.getDefault(), "[notification service subscription] msg id: %1$d, length: %2$d, intent indicator: %3$s (%4$s), Feature Flag: %5$s (%6$s)", 
				MESG_NUM, this.payload.length, this.getIntentIndicator(), this.getFeatureFlag(),localIntent.name(), localFlag.name());
	}
	
	/**
	 * @return The bit payload of the feature flag field
	 */
	public byte getFeatureFlag() {
		// A one-byte payload has no flag byte and yields the default 0.
		if (this.payload.length > 1) {
			return this.payload[1];
		}
		return DEFAULT_BYTE;
	}
	
	/**
	 * The flag bit that marks the notification service as available, as a mask.
	 */
	public static int getDeveloperFields() {
		return AVAILABLE_FLAG;
	}

	/**
	 * @return the minimum length of the notification service subscription message.
	 */
	public static int getMinimumLength() {
		// One byte suffices because only the intent indicator is required.
		return 1; 
	}
}
