package com.garmin.health;

// Accepts every message and every write option.
class AcceptAllFilter implements FeatureSet {
    /**
     * A filter of this kind never drops a message or a write option.
     */
    @Override
    public boolean supports(FitMessage m) {
        return  true;
    }

    @Override
    public boolean supports(WriteOptions message) {
        return true;
    }

}
