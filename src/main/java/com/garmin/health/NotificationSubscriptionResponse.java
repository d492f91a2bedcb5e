/*
 * Holds a three-byte subscription response payload: the response code at index 0, the intent at 1
 * and flags at 2. Enum setters store each constant's byte through toByte. setAvailable sets or
 * clears a mask taken from NotificationSubscriptionMesg inside the flags byte. toByteArray hands
 * out the backing array itself, so later writes by either side show up in the other.
 */
package com.garmin.health;

import android.util.SparseArray;

import java.util.Locale;

public class NotificationSubscriptionResponse {

	private static final int RESPONSE_FIELD_COUNT = 1;

	private static final int INTENT_FIELD_COUNT = 1;

	private static final int FLAGS_FIELD_COUNT = 1;

	private static final int FIELD_LENGTH = 3;

	private static final int RESPONSE_OFFSET = 0;

	private static final int INTENT_OFFSET = 1;

	private static final int FLAGS_OFFSET = 2;

	/**
	 * 1 + 1 + 1 gives 3, the size of the payload array. Each offset from 0 to 2 must stay below
	 * it, or an access throws ArrayIndexOutOfBoundsException.
	 */
	private static final int FIELD_CAPACITY = RESPONSE_FIELD_COUNT
			+ INTENT_FIELD_COUNT + FLAGS_FIELD_COUNT;

	private static final int FIELD_MAX_COUNT = 3;

	private final byte[] bytes = new byte[FIELD_CAPACITY];

	public enum SubscriptionIntent {

		UNSUBSCRIBE(0), SUBSCRIBE(1);

		private final int value;

		private static final SparseArray<SubscriptionIntent> dictionary = new SparseArray<>(
				values().length);

		static {
			for (SubscriptionIntent value : values()) {
				dictionary.put(value.value, value);
			}
		}

		private SubscriptionIntent(int value) {
			this.value = value;
		}

		/**
		 * SparseArray.get returns null for a key with no constant, so fromValue(2) yields null.
		 */
		public static SubscriptionIntent fromValue(int value) {
			return dictionary.get(value);
		}

		public byte toByte() {
			return (byte) this.value;
		}
	};

	public enum SubscriptionResult {

		SUCCESSFUL(0), UNSUCCESSFUL_NOT_SUPPORTED(1), UNSUCCESSFUL_NOT_READY(2);

		private final int value;

		private static final SparseArray<SubscriptionResult> dictionary = new SparseArray<SubscriptionResult>(
				values().length);

		static {
			for (SubscriptionResult value : values()) {
				dictionary.put(value.value, value);
			}
		}

		private SubscriptionResult(int value) {
			this.value = value;
		}

		/**
		 * Codes 0 to 2 resolve; any other code, such as 7, yields null.
		 */
		public static SubscriptionResult fromValue(int value) {
			return dictionary.get(value);
		}

		public byte toByte() {
			return (byte) this.value;
		}
	};

	public void setResponse(SubscriptionResult response) {
		// A null response is ignored and the previous response byte stays in place.
		if (response != null) {
			setResponseCode(response.toByte());
		}
	}

	public byte getIntentCode() {
		return bytes[INTENT_OFFSET];
	}

	public void setResponseCode(byte value) {
		bytes[RESPONSE_OFFSET] = value;
	}

	public byte getResponseCode() {
		return bytes[RESPONSE_OFFSET];
	}

	@Override
	public String toString() {
		// The byte widens with its sign. An unmapped code is printed with "???", while code 1
		// prints as "1 (UNSUCCESSFUL_NOT_SUPPORTED)".
		SubscriptionResult response = SubscriptionResult.fromValue(getResponseCode());
		return String.format(Locale.getDefault(), "[notification service subscription response] msg id: %1$d, length: %2$d, "
				+ "response: %3$d (%4$s)", 5036, bytes.length,
				getResponseCode(), (response == null) ? "???" : response.name());
	}

	public void setIntent(SubscriptionIntent intent) {
		if (intent != null) {
			setIntentCode(intent.toByte());
		}
	}

	public void setIntentCode(byte value) {
		bytes[INTENT_OFFSET] = value;
	}

	public byte[] toByteArray() {
		return bytes;
	}

	private byte getFlags() {
		return bytes[FLAGS_OFFSET];
	}

	public void setFlags(byte value) {
		bytes[FLAGS_OFFSET] = value;
	}

	public void setAvailable(boolean value) {
		byte flags = getFlags();
		// Only the bits in the mask change. With flags 0 and mask m, true gives m and false then
		// gives 0 again, and all other flag bits are kept.
		flags = value ? (byte) (flags | NotificationSubscriptionMesg
				.getDeveloperFields()) : (byte) (flags & ~NotificationSubscriptionMesg
				.getDeveloperFields());
		setFlags(flags);
	}

}
