/*
 * Maps each Bluetooth HCI error code to readable text through a static array, where the code
 * itself is the array index. For example, code 8 reads messages[8], which gives "Connection
 * Timeout". The table covers codes 0 through 64 in order, so inserting or removing an entry shifts
 * every later code onto the wrong text. Several codes share the text "Reserved", so the same
 * message can stand for different codes. Reading the array with a negative code or one above 64
 * throws ArrayIndexOutOfBoundsException, so callers that pass raw status values must check the
 * range first. The array is not final in its contents, so any code in the package could overwrite
 * an entry.
 */
package com.garmin.device.ble;

/**
 * Human readable strings for the Bluetooth HCI Error codes.
 */
final class HciErrorMessages
{
    /**
     * Must be indexed by code without offset.
     */
    static final String[] messages =
    {

        "Success", // (0)
        "Unknown HCI Command", // (1)
        "No Connection", // (2)
        "Hardware Failure", // (3)
        "Page Timeout", // (4)
        "Authentication Failure", // (5)
        "Key Missing", // (6)
        "Memory Full", // (7)
        "Connection Timeout", // (8)
        "Max Number Of Connections", // (9)
        "Max Number Of SCO Connections To A Device", // (10)
        "ACL Connection Already Exists", // (11)
        "Command Disallowed", // (12)
        "Host Rejected Due To Limited Resources", // (13)
        "Host Rejected Due To Security Reasons", // (14)
        "Host Rejected Due To A Remote Device Only A Personal Device", // (15)
        "Host Timeout", // (16)
        "Unsupported Feature Or Parameter Value", // (17)
        "Invalid HCI Command Parameters", // (18)
        "Other End Terminated Connection: User Ended Connection", // (19)
        "Other End Terminated Connection: Low Resources", // (20)
        "Other End Terminated Connection: About To Power Off", // (21)
        "Connection Terminated By Local Host", // (22)
        "Repeated Attempts", // (23)
        "Pairing Not Allowed", // (24)
        "Unknown LMP PDU", // (25)
        "Unsupported Remote Feature", // (26)
        "SCO Offset Rejected", // (27)
        "SCO Interval Rejected", // (28)
        "SCO Air Mode Rejected", // (29)
        "Invalid LMP Parameters", // (30)
        "Unspecified Error", // (31)
        "Unsupported LMP Parameter", // (32)
        "Role Change Not Allowed", // (33)
        "LMP Response Timeout", // (34)
        "LMP Error Transaction Collision", // (35)
        "LMP PDU Not Allowed", // (36)
        "Encryption Mode Not Acceptable", // (37)
        "Unit Key Used", // (38)
        "QoS Not Supported", // (39)
        "Instant Passed", // (40)
        "Pairing With Unit Key Not Supported", // (41)
        "Different Transaction Collision", // (42)
        "Reserved", // (43)
        "QOS Unacceptable Parameter", // (44)
        "QOS Reject", // (45)
        "Channel Assessment Not Supported", // (46)
        "Insufficient Security", // (47)
        "Parameter out of Mandatory Range", // (48)
        "Reserved", // (49)
        "Role Switch Pending", // (50)
        "Reserved", // (51)
        "Reserved Slot Violation", // (52)
        "Role Switch Failed", // (53)
        "Extended Inquiry Response too Large", // (54)
        "Simple Pairing Not Supported by Host", // (55)
        "Host Busy Pairing", // (56)
        "Connection Rejected No Suitable Channel Found", // (57)
        "Controller Busy", // (58)
        "Unacceptable Connection Parameters", // (59)
        "Directed Advertising Timeout", // (60)
        "Connection Terminated due to MIC Failure", // (61)
        "Connection Failed to Establish", // (62)
        "MAC Connection Failed", // (63)
        "Coarse Clock Adjust Rejected", // (64)
    };

    /**
     * Kept private and empty so the class cannot be instantiated. Callers use the static table
     * directly.
     */
    private HciErrorMessages()
    {

    }
}
