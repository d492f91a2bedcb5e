package com.garmin.health;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Represents the category of the activity
 */
public enum ActivityCategory {
    /**
     * Represents all activity categories
     */
    ALL_CATEGORIES,
    AVIATION,
    FITNESS,
    GOLF,
    OUTDOOR,
    WELLNESS,
    /**
     * Used to indicate that the category was not found.
     */
    NOTFOUND_CATEGORY;

    /** List of category names excluding NOTFOUND_CATEGORY */
    public static final ArrayList<String> categoryNames = new ArrayList<String>(values().length - 1);

    static {
        // Fills the list in declaration order, so it starts with ALL_CATEGORIES. Its capacity is
        // six, one less than the seven constants.
        for (ActivityCategory e : EnumSet.allOf(ActivityCategory.class)) {
            if (e != ActivityCategory.NOTFOUND_CATEGORY)
                categoryNames.add(e.name());
        }
    }
}
