/*
 * Mutable holder for one shot's timestamp, club id, club name, club type name and two swing path
 * strings, with a getter and a setter for each.
 */
package com.garmin.health;

public class ShotRecord {

    /**
     * Fields start at zero or null, so each getter returns 0 or null until its setter has been
     * called.
     */
    private long timestamp = 0;
    private String sensorSwingPath = null;
    private String remoteSwingPath = null;
    private String clubName = null;
    private String clubTypeName = null;
    private long clubId = 0;

    public void setClubName(String _clubName) {
        clubName = _clubName;
    }

    public void setTimestamp(long _timestamp) {
        timestamp = _timestamp;
    }

    /**
     * Stores whatever string it is given, null included; no check is made that the path exists.
     */
    public void setRemoteSwingPath(String _remoteSwingPathFile) {
        remoteSwingPath = _remoteSwingPathFile;
    }

    public void setSensorSwingPath(String _sensorSwingPathFile) {
        sensorSwingPath = _sensorSwingPathFile;
    }

    public String getSensorSwingPath() {
        return sensorSwingPath;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getClubId() {
        return clubId;
    }

    public String getClubName() {
        return clubName;
    }

    public String getClubTypeName() {
        return clubTypeName;
    }

    public String getRemoteSwingPath() {
        return remoteSwingPath;
    }

    public void setClubId(long clubId) {
        this.clubId = clubId;
    }

    public void setClubTypeName(String clubTypeName) {
        this.clubTypeName = clubTypeName;
    }

}
