/*
 * Holds a named check's level, status and optional string value; the name and level are fixed at
 * construction, while the status and the value can be changed later through setters.
 */
package com.garmin.health;

public class CheckResult {

    public enum Level2 {
        REQUIRED,
        OPTIONAL
    }

    private final Level2 level;
    private final String name;
    private Status status;
    private String value;

    public CheckResult(String name, Level2 level) {
        this.name = name;
        this.level = level;
        // A new result counts as skipped until setStatus gives it another status.
        status = Status.SKIPPED;
    }

    public String getValue() {
        return value;
    }

    public Level2 getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return getName() + " - Level: " + getLevel() + " Status: " + getStatus();
    }

    public void setValue(String pass) {
        this.value = pass;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public enum Status {
        SKIPPED,
        WARNING,
        FAILED,
        PASSED
    }
}
