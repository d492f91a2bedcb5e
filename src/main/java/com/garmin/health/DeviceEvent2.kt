/*
 * Device lifecycle and sync events, each identified by a one-byte code.
 */
package com.garmin.health

enum class DeviceEvent2(val code: Byte) {
    /**
     * The codes run from 0 to 17 in declaration order, so each code equals its ordinal while new
     * entries are appended in sequence.
     */
    SYNC_COMPLETE(0.toByte()),
    SYNC_FAIL(1.toByte()),
    FACTORY_RESET(2.toByte()),
    PAIR_START(3.toByte()),
    PAIR_COMPLETE(4.toByte()),
    PAIR_FAIL(5.toByte()),
    HOST_DID_ENTER_FOREGROUND(6.toByte()),
    HOST_DID_ENTER_BACKGROUND(7.toByte()),
    HANDSHAKE_COMPLETE(8.toByte()),
    NEW_DOWNLOAD_AVAILABLE(9.toByte()),
    DEVICE_SOFTWARE_UPDATE(10.toByte()),
    DEVICE_DISCONNECT(11.toByte()),
    TUTORIAL_COMPLETE(12.toByte()),
    SETUP_WIZARD_START(13.toByte()),
    SETUP_WIZARD_COMPLETE(14.toByte()),
    SETUP_WIZARD_SKIPPED(15.toByte()),
    TIME_UPDATED(16.toByte()),
    REQUEST_REBOOT(17.toByte())
}
