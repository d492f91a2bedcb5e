/*
 * Operations comparable by Priority: compareTo follows the enum's declaration order, so
 * FIRST_ASYNCHRONOUS_OP sorts first and LAST_ASYNCHRONOUS_OP last; implementers also receive text
 * through notifyMessage.
 */
package com.garmin.health;

public interface PrioritizedOperation extends Comparable<PrioritizedOperation> {

    Priority getPriority();

    @Override
    default public int compareTo(PrioritizedOperation otherOperation) {
        return this.getPriority().compareTo(otherOperation.getPriority());
    }

    public void notifyMessage(String msg);

    public static enum Priority {
        FIRST_ASYNCHRONOUS_OP,
        SECOND_BLOCKING_OP,
        LAST_ASYNCHRONOUS_OP
    }
}
