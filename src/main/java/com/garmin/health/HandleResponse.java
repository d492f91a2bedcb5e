/*
 * Parses a raw response whose first byte is 0 and second is type 0x04, keeping one unsigned byte
 * from it as the handle.
 */
package com.garmin.health;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class HandleResponse extends AppMessage {

	public final static byte RESPONSE_TYPE = 0x04;
	private final int handle;

	private HandleResponse(int handle) {
		super(RESPONSE_TYPE, 0, 0);

		this.handle = handle;
	}

	public int getHandle() {
		return this.handle;
	}

	static HandleResponse parse(byte[] rawMessage) {
		int msgLen = rawMessage == null ? 0 : rawMessage.length;
		// Null or fewer than 14 bytes yields null instead of an exception.
		if (msgLen <= 13) {
			return null;
		}

		if (rawMessage[0] != 0) {
			return null;
		}

		if (rawMessage[1] != RESPONSE_TYPE) {
			return null;
		}

		try {
			ByteBuffer bb = ByteBuffer.wrap(rawMessage, 2, rawMessage.length
				- 2);
			bb.order(ByteOrder.LITTLE_ENDIAN);

			// The absolute get ignores the wrap offset of 2, so this reads rawMessage[12]; the
			// mask gives 0 to 255, e.g. byte 0xFF becomes 255.
			int handle = bb.get(12) & 0x00FF;

			return new HandleResponse(handle);
		} catch (BufferUnderflowException e) {
			return null;
		}
	}

}
