/*
 * Reports whether a message definition or a message can be handled. Anything with developer fields
 * is refused. So is any field whose type code, masked to its low five bits, exceeds 13; for
 * example 0x8E masks to 14 and is refused.
 */
package com.garmin.health;

class MessageCompatibilityChecker implements FeatureSet {
    private boolean hasDeveloperFields(WriteOptions pj) {
        return pj.developerFields.size() > 0;
    }

    @Override
    public boolean supports(WriteOptions pj) {
        if (hasDeveloperFields(pj)) {
            return false;
        }

        for (FieldSpec fs : pj.getFields()) {
            if ((fs.getPatch() & 0x1F) > 13) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean supports(FitMessage gj) {
        // The message is converted to WriteOptions only to reuse the developer-field check.
        if (hasDeveloperFields(new WriteOptions(gj))) {
            return false;
        }

        for (FieldDefinition fd : gj.getFields()) {
            int version = fd.getBaseType();

            if ((version & 0x1F) > 13) {
                return false;
            }
        }

        return true;
    }
}
