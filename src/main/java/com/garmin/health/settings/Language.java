/*
 * Pairs each device language with a numeric code and a display name. The static block builds
 * referenceArray, a code-indexed table, from every code below its length. fromValue does the
 * reverse lookup by scanning all constants and falls back to INVALID.
 */
package com.garmin.health.settings;

/**
 * Device languages by their FIT code. {@link #referenceArray} gives the name of each code, as
 * settings name a device language (SettingsLoader, SettingsFitWriter).
 */
public enum Language {
    ENGLISH(0, "English"),
    FRENCH(1, "French"),
    ITALIAN(2, "Italian"),
    GERMAN(3, "German"),
    SPANISH(4, "Spanish"),
    CROATIAN(5, "Croatian"),
    CZECH(6, "Czech"),
    DANISH(7, "Danish"),
    DUTCH(8, "Dutch"),
    FINNISH(9, "Finnish"),
    GREEK(10, "Greek"),
    HUNGARIAN(11, "Hungarian"),
    NORWEGIAN(12, "Norwegian"),
    POLISH(13, "Polish"),
    PORTUGUESE(14, "Portuguese"),
    SLOVAKIAN(15, "Slovakian"),
    SLOVENIAN(16, "Slovenian"),
    SWEDISH(17, "Swedish"),
    RUSSIAN(18, "Russian"),
    TURKISH(19, "Turkish"),
    LATVIAN(20, "Latvian"),
    UKRAINIAN(21, "Ukrainian"),
    ARABIC(22, "Arabic"),
    FARSI(23, "Farsi"),
    BULGARIAN(24, "Bulgarian"),
    ROMANIAN(25, "Romanian"),
    CHINESE(26, "Chinese"),
    JAPANESE(27, "Japanese"),
    KOREAN(28, "Korean"),
    TAIWANESE(29, "Taiwanese"),
    THAI(30, "Thai"),
    HEBREW(31, "Hebrew"),
    BRAZILIAN_PORTUGUESE(32, "Brazilian Portuguese"),
    INDONESIAN(33, "Indonesian"),
    /**
     * CUSTOM and INVALID use codes far above INDONESIAN's 33, so neither gets a slot in
     * referenceArray.
     */
    CUSTOM(254, "Custom"),
    INVALID(255, "Invalid");

    /** Display names indexed by language code, for the codes 0 to 33. */
    public static final String[] referenceArray = new String[INDONESIAN.value + 1];

    static {
        // The array has INDONESIAN.value + 1 = 34 slots, so codes 254 and 255 are skipped. Each
        // slot receives name(), the constant's name; for example, slot 32 holds
        // BRAZILIAN_PORTUGUESE. A new language with a code above 33 needs the array size changed
        // too, or it is left out.
        for (Language language : values()) {
            if (language.value < referenceArray.length) {
                referenceArray[language.value] = language.name();
            }
        }
    }

    /**
     * The constructor narrows the int to a short, which is exact for every code from 0 to 255.
     */
    protected final short value;
    private final String displayName;

    Language(int value, String displayName) {
        this.value = (short) value;
        this.displayName = displayName;
    }

    public short getValue() {
        return value;
    }

    /**
     * @return the language of the code, or INVALID for an unknown code
     */
    public static Language fromValue(Short value) {
        // A null value matches nothing and returns INVALID, as does any code from 34 to 253. Code
        // 255 returns INVALID by matching that constant directly.
        for (Language language : values()) {
            if (value != null && language.value == value) {
                return language;
            }
        }
        return INVALID;
    }
}
