package com.garmin.health

/**
 * This transform does nothing.
 */
public class IdentityByteTransform : ByteTransform {
    /**
     * Implements the ByteTransform interface. Smoke and mirrors.
     *
     * @param buffer - the buffer to "transform"
     * @return the buffer
     */
    public override fun apply(buffer: ByteArray): ByteArray {
        // This returns the same array instance, so later changes to it are visible to the caller.
        return buffer
    }
}
