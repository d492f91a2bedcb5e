/*
 * Holds three final values fixed at construction, a command number, an app UUID and a service id,
 * which subclasses pass through the protected constructor.
 */
package com.garmin.health;

abstract class AppMessage {
    private final int command;
    private final long appUuid;
    private final int serviceId;

    protected AppMessage(int command, long appUuid, int serviceId) {
        this.command = command;
        this.appUuid = appUuid;
        this.serviceId = serviceId;
    }

    public long getAppUuid() {
        return appUuid;
    }

    public int getCommand() {
        return command;
    }

    public int getServiceId() {
        return serviceId;
    }
}
