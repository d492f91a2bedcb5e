/*
 * Builds the watchface_settings definition once in a static block; instances then set mode, layout
 * and screen mode by field number through setValue. The layout field carries two sub fields, one
 * tied to each mode value. Which layout setter a caller uses should follow the mode set with
 * setWatchfaceType.
 */
package com.garmin.health;

/**
 * watchface_settings message (number 159). The layout field holds a digital or an analog style,
 * as the mode says; screen_mode is a field the public FIT profile does not define.
 */
public class WatchfaceMessage extends Mesg {
    public static final int MODE_FIELD = 0;
    public static final int LAYOUT_FIELD = 1;
    // Chosen here from 200 up: not in the public FIT profile.
    public static final int SCREEN_MODE_FIELD = 200;

    protected static final Mesg WATCHFACE_SETTINGS = new Mesg("watchface_settings", 159);

    static {
        WATCHFACE_SETTINGS.addField(new FieldDefinition("mode", MODE_FIELD, 0, 1, 0, "", false, FieldTypes.FieldType.ENUM));
        // The sub fields below reach layout as fields.get(1) only because it is added second,
        // after mode; adding a field before it would attach them to that field instead.
        WATCHFACE_SETTINGS.addField(new FieldDefinition("layout", LAYOUT_FIELD, 0, 1, 0, "", false, FieldTypes.FieldType.ENUM));
        // Sub field 0 applies when mode is digital (0), sub field 1 when it is analog (1).
        WATCHFACE_SETTINGS.fields.get(1).subFields.add(new SubFieldDef("digital_layout", 0, 1, 0, ""));
        WATCHFACE_SETTINGS.fields.get(1).subFields.get(0).setComponent(MODE_FIELD, WatchfaceType.DIGITAL.value);
        WATCHFACE_SETTINGS.fields.get(1).subFields.add(new SubFieldDef("analog_layout", 0, 1, 0, ""));
        WATCHFACE_SETTINGS.fields.get(1).subFields.get(1).setComponent(MODE_FIELD, WatchfaceType.ANALOG.value);
        WATCHFACE_SETTINGS.addField(new FieldDefinition("screen_mode", SCREEN_MODE_FIELD, 0, 1, 0, "", false, FieldTypes.FieldType.ENUM));
    }

    public WatchfaceMessage() {
        super(MessageTypes2.createMesg(159));
    }

    public WatchfaceMessage(FitMessage mesg) {
        super(mesg);
    }

    public void setWatchfaceType(WatchfaceType type) {
        setValue(MODE_FIELD, 0, type.value, 0xFFFF);
    }

    public void setDigitalStyle(DigitalStyle style) {
        // The last argument is 0 here and 1 in setAnalogStyle, the positions at which the static
        // block adds digital_layout and analog_layout.
        setValue(LAYOUT_FIELD, 0, style.value, 0);
    }

    public void setAnalogStyle(AnalogFaceStyle style) {
        setValue(LAYOUT_FIELD, 0, style.value, 1);
    }

    public void setScreenMode(ScreenMode screenMode) {
        setValue(SCREEN_MODE_FIELD, 0, screenMode.value, 0xFFFF);
    }
}
