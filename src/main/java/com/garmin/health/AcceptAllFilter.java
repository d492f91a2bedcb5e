package com.garmin.health;

// Accepts every message and every write option.
class AcceptAllFilter implements FeatureSet {
    /**
     * A filter of this kind never drops a message or a write option.
     */
    @Override
    public boolean accept(Mesg m) {
        return  true;
    }

    @Override
    public boolean accept(WriteOptions message) {
        return true;
    }

}
