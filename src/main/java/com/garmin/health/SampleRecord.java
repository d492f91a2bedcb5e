/*
 * Holds one block of samples for a unit over a start/end time span, with an index. It carries
 * either raw float samples or a SampleMetadata, depending on the constructor; the other stays
 * null.
 */
package com.garmin.health;

public class SampleRecord {
    private Long startTime;
    private Long unitId;
    private Long endTime;
    private Short index;
    private float[] samples;
    private SampleMetadata metadata;


    /**
     * unitId is a primitive long boxed into the Long field, so with either constructor getUnitId
     * never returns null. The other boxed arguments may be null.
     */
    public SampleRecord(Long startTime,
                        long unitId,
                        Long endTime,
                        Short index,
                        float[] samples) {
        this.startTime = startTime;
        this.unitId = unitId;
        this.endTime = endTime;
        this.index = index;
        this.samples = samples;
    }

    public SampleRecord(Long startTime, long unitId, Long endTime, Short index, SampleMetadata metadata) {
        this.startTime = startTime;
        this.unitId = unitId;
        this.endTime = endTime;
        this.index = index;
        this.metadata = metadata;
    }

    public Long getEndTime() {
        return this.endTime;
    }

    public Long getUnitId() {
        return this.unitId;
    }

    /**
     * Returns the stored array itself, so changes made through it show up in this record. It is
     * null for records built with metadata.
     */
    public float[] getSamples() {
        return this.samples;
    }

    public Short getIndex() {
        return this.index;
    }

    /**
     * Null for records built with the float-array constructor.
     */
    public SampleMetadata getMetadata() {
        return this.metadata;
    }

    public Long getStartTime() {
        return this.startTime;
    }
}
