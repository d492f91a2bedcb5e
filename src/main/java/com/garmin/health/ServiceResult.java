package com.garmin.health;

/**
 * The FIT monitoring message (55) under the name the monitoring parser and merger use; see
 * {@link MonitoringMesg}.
 */
public class ServiceResult extends MonitoringMesg {
    public ServiceResult() {
        super();
    }

    public ServiceResult(FitMessage mesg) {
        super(mesg);
    }
}
