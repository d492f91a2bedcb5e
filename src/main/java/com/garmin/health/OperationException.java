/*
 * An exception that carries the failed operation, an error code and an optional reason, and builds
 * its message from all three. The operation field is transient, so an exception that is serialized
 * and restored returns null from getOperation but keeps its code and reason.
 */
package com.garmin.health;

/**
 * Failure of a pairing or setup operation: what failed, with which {@link ErrorCode} and why.
 */
public class OperationException extends Exception {
    private final transient AsyncOperation operation;
    private final ErrorCode errorCode;
    private final String failureCode;

    public OperationException(ErrorCode errorCode) {
        this(null, errorCode, null);
    }

    public OperationException(ErrorCode errorCode, String failureCode) {
        this(null, errorCode, failureCode);
    }

    public OperationException(AsyncOperation operation, ErrorCode errorCode) {
        this(operation, errorCode, null);
    }

    public OperationException(AsyncOperation operation, ErrorCode errorCode, String failureCode) {
        // The message is the operation name and a colon, then the code, then the reason in
        // parentheses: operation "Pair" with code C and reason R gives "Pair: C (R)". Without an
        // operation or a reason, only the code's text remains.
        super((operation != null ? operation.getName() + ": " : "") + errorCode
                + (failureCode != null ? " (" + failureCode + ")" : ""));
        this.operation = operation;
        this.errorCode = errorCode;
        this.failureCode = failureCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * @return the reason given with the failure, or null
     */
    public String getFailureCode() {
        return failureCode;
    }

    /**
     * @return the operation that failed, or null
     */
    public AsyncOperation getOperation() {
        return operation;
    }

    /**
     * Whether the failed pairing should still drop the device's link: every failure but the
     * device's own disconnection, after which there is no link left to drop.
     */
    public boolean shouldDisconnect() {
        return errorCode != ErrorCode.DISCONNECTION;
    }
}
