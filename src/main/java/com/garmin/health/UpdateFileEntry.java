/*
 * A mutable bean: a parser fills it through setters, and every field starts null until set.
 */
package com.garmin.health;

/**
 * One UpdateFile element of a device XML: the part number of the software the device accepts,
 * its version and where the device keeps the file.
 */
public class UpdateFileEntry {
    private String partNumber;
    private String fileName;
    private String path;
    /**
     * The version parts are kept as read, as strings; nothing here parses them.
     */
    private String major;
    private String minor;

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    /**
     * The getter and setter names differ: setFileName fills what getDeviceFileName returns.
     */
    public String getDeviceFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Likewise, setPath fills what getDevicePath returns.
     */
    public String getDevicePath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }
}
