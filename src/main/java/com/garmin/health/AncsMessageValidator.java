/*
 * Checks an incoming ANCS command byte array and reports an AncsProtocol.ErrorCode instead of
 * throwing. The first byte selects the command, and the bytes are then handed to the matching
 * request class, whose constructor parses them. Any parse failure the helper catches is turned
 * into an error code. NO_ERROR means the message parsed and its details were logged.
 */
package com.garmin.health;

import com.garmin.android.gncs.BytesFormatter;

public final class AncsMessageValidator {
    private static final String TAG = "ANCSMessageValidator: ";

    public static AncsProtocol.ErrorCode validateMessage(byte[] message) {
        // Verify message contents
        if (message == null || message.length == 0) {
            return AncsProtocol.ErrorCode.UNKNOWN_ANCS_COMMAND;
        }

        // Verify command ID
        AncsProtocol.ActionCommandId cmdId;
        try {
            GncsCoreUtil.debug(TAG + "validateMessage -> command with ID " + message[0]);
            // Byte 0 is the command id; an id that fromId rejects with IllegalArgumentException is
            // reported as unknown and never reaches the switch.
            cmdId = AncsProtocol.ActionCommandId.fromId(message[0]);
        } catch (IllegalArgumentException e) {
            return AncsProtocol.ErrorCode.UNKNOWN_ANCS_COMMAND;
        }

        // Validate the rest of the message based on command id
        switch (cmdId) {
            case GET_NOTIFICATION_ATTRIBUTES:
                GncsCoreUtil.debug(TAG + "validateMessage -> handling 'notification' attributes request: " + BytesFormatter.format(message));
                return validateNotificationAttributes(message);
            case GET_APP_ATTRIBUTES:
                GncsCoreUtil.debug(TAG + "validateMessage -> handling 'app' attributes request: " + BytesFormatter.format(message));
                return validateAppAttributes(message);
            case PERFORM_ANDROID_ACTION:
                GncsCoreUtil.debug(TAG + "validateMessage -> handling 'perform android action' request: " + BytesFormatter.format(message));
                return validatePerformAndroidAction(message);
            case PERFORM_NOTIFICATION_ACTION:
                GncsCoreUtil.debug(TAG + "validateMessage -> handling 'perform notification action' request: " + BytesFormatter.format(message));
                return validatePerformNotificationAction(message);
            default:
                return AncsProtocol.ErrorCode.UNKNOWN_ANCS_COMMAND;
        }
    }

    private static AncsProtocol.ErrorCode validateNotificationAttributes(byte[] message) {
        try {
            // Parsing happens in the constructor, so logDetails runs only when parsing succeeded.
            // A ParseException2 or UnexpectedCommandException maps to INVALID_ANCS_COMMAND, while
            // a DataException maps to INVALID_ANCS_PARAMETER.
            new AncsGetNotificationAttributesRequest(message).logDetails();
        } catch (ParseException2|UnexpectedCommandException e) {
            GncsCoreUtil.logError(TAG + "validateNotificationAttributes()", e);
            return AncsProtocol.ErrorCode.INVALID_ANCS_COMMAND;
        } catch (DataException k) {
            GncsCoreUtil.logError(TAG + "validateNotificationAttributes()", k);
            return AncsProtocol.ErrorCode.INVALID_ANCS_PARAMETER;
        }

        return AncsProtocol.ErrorCode.NO_ERROR;
    }

    private static AncsProtocol.ErrorCode validateAppAttributes(byte[] message) {
        try {
            new GetAppAttributesRequest(message).logDetails();
        } catch (ParseException2|UnexpectedCommandException e) {
            GncsCoreUtil.logError(TAG + "validateAppAttributes()", e);
            return AncsProtocol.ErrorCode.INVALID_ANCS_COMMAND;
        } catch (DataException k) {
            GncsCoreUtil.logError(TAG + "validateAppAttributes()", k);
            return AncsProtocol.ErrorCode.INVALID_ANCS_PARAMETER;
        }

        return AncsProtocol.ErrorCode.NO_ERROR;
    }

    private static AncsProtocol.ErrorCode validatePerformAndroidAction(byte[] message) {
        try {
            // Unlike the two attribute validators, the action validators catch no DataException.
            // Only parse and unexpected-command failures become INVALID_ANCS_COMMAND, and any
            // other exception propagates out of validateMessage.
            new AncsPerformAndroidAction(message).logDetails();
        } catch (ParseException2|UnexpectedCommandException e) {
            GncsCoreUtil.logError(TAG + "validatePerformAndroidAction()", e);
            return AncsProtocol.ErrorCode.INVALID_ANCS_COMMAND;
        }

        return AncsProtocol.ErrorCode.NO_ERROR;
    }

    private static AncsProtocol.ErrorCode validatePerformNotificationAction(byte[] message) {
        try {
            new AncsPerformNotificationAction(message).logDetails();
        } catch (ParseException2|UnexpectedCommandException e) {
            GncsCoreUtil.logError(TAG + "validatePerformNotificationAction()", e);
            return AncsProtocol.ErrorCode.INVALID_ANCS_COMMAND;
        }

        return AncsProtocol.ErrorCode.NO_ERROR;
    }
}
