/*
 * Defines every supported device model as an enum constant that holds a display name and three
 * fixed setup and sync settings. The constructor overloads fill in STANDARD for any settings a
 * constant leaves out. Static EnumSets group constants into families, and ALL_ACTIVITY_TRACKERS is
 * everything except three constants. A model crosses a Parcel as its constant name only, and
 * CREATOR rebuilds it with valueOf, so the @ParcelIgnore fields come back from the constant
 * itself. getDeviceImage hands the model to DeviceImages to get an int image resource.
 */
package com.garmin.health;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.utilities.ParcelIgnore;

import java.util.EnumSet;

public enum DeviceModel implements Parcelable {
    /**
     * Two-argument constants get STANDARD sync profile and STANDARD setup type. Three-argument
     * constants set the sync profile explicitly. INDEX_S2_SMART_SCALE is the only constant that
     * also sets a setup type. Renaming or removing a constant makes valueOf in CREATOR throw for
     * any parcel written under the old name.
     */
    VIVOFIT_1("vívofit", SetupOption.IMMEDIATE_SETUP_THEN_SYNC, SyncProfileType.MUST_SYNC),
    VIVOFIT_2("vívofit 2", SetupOption.IMMEDIATE_SETUP_THEN_SYNC, SyncProfileType.MUST_SYNC),
    VIVOFIT_3("vívofit 3", SetupOption.IMMEDIATE_SETUP_THEN_SYNC, SyncProfileType.MUST_SYNC),
    VIVOFIT_4("vívofit 4", SetupOption.IMMEDIATE_SETUP_THEN_SYNC, SyncProfileType.MUST_SYNC),
    VIVOSMARTHR("vívosmart HR", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    VIVOSMART_3("vívosmart 3", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    VIVOSMART_4("vívosmart 4", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    VIVOSMART_5("vívosmart 5", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    VIVOSPORT("vívosport", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    LILY("Lily", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    VIVOMOVE_HR("vívomove HR", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    VIVOMOVE_LUXE("vívomove Luxe", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    VIVOMOVE_STYLE("vívomove Style", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    VIVOMOVE_3("vívomove 3", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    VIVOMOVE_3S("vívomove 3S", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    VIVOMOVE_SPORT("vívomove sport", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    VIVOMOVE_TREND("vívomove trend", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    VIVOACTIVEHR("vívoactive HR", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    VIVOACTIVE_3("vívoactive 3", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    VIVOACTIVE_3_MUSIC("vívoactive 3 Music", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    VIVOACTIVE_4("vívoactive 4", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    VIVOACTIVE_4_LEGACY("vívoactive 4 Legacy", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    VIVOACTIVE_4S("vívoactive 4S", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    FENIX_5("fēnix 5", SetupOption.DISCONNECTION),
    FENIX_5S("fēnix 5S", SetupOption.DISCONNECTION),
    FENIX_5X("fēnix 5X", SetupOption.DISCONNECTION),
    FENIX_5_PLUS("fēnix 5 Plus", SetupOption.DISCONNECTION),
    FENIX_5S_PLUS("fēnix 5S Plus", SetupOption.DISCONNECTION),
    FENIX_5X_PLUS("fēnix 5X Plus", SetupOption.DISCONNECTION),
    FENIX_6("fēnix 6", SetupOption.DISCONNECTION),
    FENIX_6S("fēnix 6S", SetupOption.DISCONNECTION),
    FENIX_6_PRO("fēnix 6 Pro", SetupOption.DISCONNECTION),
    FENIX_6_PRO_SOLAR("fēnix 6 Pro Solar", SetupOption.DISCONNECTION),
    FENIX_6S_PRO("fēnix 6S Pro", SetupOption.DISCONNECTION),
    FENIX_6S_PRO_SOLAR("fēnix 6S Pro Solar", SetupOption.DISCONNECTION),
    FENIX_6X_PRO("fēnix 6X Pro", SetupOption.DISCONNECTION),
    FENIX_7("fēnix 7", SetupOption.DISCONNECTION),
    FENIX_7S("fēnix 7S", SetupOption.DISCONNECTION),
    FENIX_7X("fēnix 7X", SetupOption.DISCONNECTION),
    EPIX("Epix", SetupOption.DISCONNECTION),
    ENDURO("Enduro", SetupOption.DISCONNECTION),
    ENDURO_2("Enduro 2", SetupOption.DISCONNECTION),
    TACTIX_CHARLIE("tactix Charlie", SetupOption.DISCONNECTION),
    TACTIX_DELTA("tactix Delta", SetupOption.DISCONNECTION),
    TACTIX_DELTA_SOLAR("tactix Delta Solar", SetupOption.DISCONNECTION),
    TACTIX_7("tactix 7", SetupOption.DISCONNECTION),
    QUATIX_5("quatix 5", SetupOption.DISCONNECTION),
    FENIX_INSTINCT("Instinct", SetupOption.DISCONNECTION),
    FENIX_INSTINCT_SOLAR("Instinct Solar", SetupOption.DISCONNECTION),
    INSTINCT_2("Instinct 2", SetupOption.DISCONNECTION),
    INSTINCT_2S("Instinct 2S", SetupOption.DISCONNECTION),
    INSTINCT_CROSSOVER("Instinct Crossover", SetupOption.DISCONNECTION),
    INSTINCT_2X_SOLAR("Instinct 2X Solar", SetupOption.DISCONNECTION),
    MARQ_ATHLETE("MARQ Athlete", SetupOption.DISCONNECTION),
    MARQ_AVIATOR("MARQ Aviator", SetupOption.DISCONNECTION),
    MARQ_CAPTAIN("MARQ Captain", SetupOption.DISCONNECTION),
    MARQ_COMMANDER("MARQ Commander", SetupOption.DISCONNECTION),
    MARQ_DRIVER("MARQ Driver", SetupOption.DISCONNECTION),
    MARQ_EXPEDITION("MARQ Expedition", SetupOption.DISCONNECTION),
    MARQ_ADVENTURER("MARQ Adventurer", SetupOption.DISCONNECTION),
    MARQ_GOLFER("MARQ Golfer", SetupOption.DISCONNECTION),
    MARQ_2("MARQ (Gen 2)", SetupOption.DISCONNECTION),
    VENU("Venu", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    VENU_2("Venu 2", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    VENU_2S("Venu 2S", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    VENU_SQ("Venu Sq", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    VENU_2_PLUS("Venu 2 Plus", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    VENU_SQ_2("Venu Sq 2", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    VENU_SQ_2_MUSIC("Venu Sq 2 Music", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    D2_AIR_X10("D2 Air X10", SetupOption.SEND_FINISHED_WITH_SUCCESS),
    FORERUNNER_35("Forerunner 35", SetupOption.DISCONNECTION),
    FORERUNNER_45("Forerunner 45", SetupOption.DISCONNECTION),
    FORERUNNER_55("Forerunner 55", SetupOption.DISCONNECTION),
    FORERUNNER_245("Forerunner 245", SetupOption.DISCONNECTION),
    FORERUNNER_245_MUSIC("Forerunner 245 Music", SetupOption.DISCONNECTION),
    FORERUNNER_645("Forerunner 645", SetupOption.DISCONNECTION),
    FORERUNNER_645_MUSIC("Forerunner 645 Music", SetupOption.DISCONNECTION),
    FORERUNNER_945("Forerunner 945", SetupOption.DISCONNECTION),
    FORERUNNER_945_LTE("Forerunner 945", SetupOption.DISCONNECTION),
    FORERUNNER_745("Forerunner 745", SetupOption.DISCONNECTION),
    FORERUNNER_255("Forerunner 255", SetupOption.DISCONNECTION),
    FORERUNNER_255S("Forerunner 255S", SetupOption.DISCONNECTION),
    FORERUNNER_255_MUSIC("Forerunner 255 Music", SetupOption.DISCONNECTION),
    FORERUNNER_255S_MUSIC("Forerunner 255S Music", SetupOption.DISCONNECTION),
    FORERUNNER_955("Forerunner 955", SetupOption.DISCONNECTION),
    FORERUNNER_265("Forerunner 265", SetupOption.DISCONNECTION),
    FORERUNNER_965("Forerunner 965", SetupOption.DISCONNECTION),
    INDEX_S2_SMART_SCALE("Index S2 Smart Scale", SetupOption.SEND_FINISHED_WITHOUT_DISCONNECT, SyncProfileType.MUST_SYNC, SetupType.SIMPLE_SETUP),
    CANNONDALE_SPEED_SENSOR("Cannondale Speed Sensor", SetupOption.IMMEDIATE_SETUP_THEN_SYNC, SyncProfileType.MUST_SYNC),
    MISSION("SmartCradle", SetupOption.IMMEDIATE_SETUP_THEN_SYNC, SyncProfileType.MUST_SYNC);

    /**
     * Each family set is built once, at class initialisation. A set holds exactly the listed
     * constants and nothing inferred from names, so a constant not listed in a family is not a
     * member of it.
     */
    public final static EnumSet<DeviceModel> VIVOFIT_FAMILY = EnumSet.of(VIVOFIT_1, VIVOFIT_2, VIVOFIT_3, VIVOFIT_4);
    /**
     * This set also takes the VIVOMOVE, VIVOSPORT and LILY constants, so a family check cannot be
     * replaced by a prefix test on name().
     */
    public final static EnumSet<DeviceModel> VIVOSMART_FAMILY = EnumSet.of(VIVOSMARTHR, VIVOSMART_3, VIVOSMART_4,
            VIVOSMART_5, VIVOMOVE_HR, VIVOSPORT, VIVOMOVE_LUXE, VIVOMOVE_STYLE, VIVOMOVE_3, VIVOMOVE_3S, VIVOMOVE_SPORT,
            VIVOMOVE_TREND, LILY);
    /**
     * The VENU, VENU_SQ, VENU_2, VENU_2S and VENU_2_PLUS constants are members here alongside the
     * VIVOACTIVE ones.
     */
    public final static EnumSet<DeviceModel> VIVOACTIVE_FAMILY = EnumSet.of(VIVOACTIVE_3, VIVOACTIVE_3_MUSIC,
            VIVOACTIVEHR, VIVOACTIVE_4, VIVOACTIVE_4_LEGACY, VIVOACTIVE_4S, VENU, VENU_SQ, VENU_2, VENU_2S, VENU_2_PLUS);
    /**
     * Besides FENIX constants, this set lists ENDURO, TACTIX, QUATIX, INSTINCT and EPIX models.
     */
    public final static EnumSet<DeviceModel> FENIX_FAMILY = EnumSet.of(
            FENIX_5, FENIX_5S, FENIX_5X,
            FENIX_5_PLUS, FENIX_5S_PLUS, FENIX_5X_PLUS,
            FENIX_6, FENIX_6S,
            FENIX_6_PRO, FENIX_6_PRO_SOLAR,
            FENIX_6S_PRO, FENIX_6S_PRO_SOLAR,
            FENIX_6X_PRO,
            ENDURO, ENDURO_2,
            TACTIX_CHARLIE, TACTIX_DELTA, TACTIX_DELTA_SOLAR, TACTIX_7,
            QUATIX_5, FENIX_INSTINCT, FENIX_INSTINCT_SOLAR,
            EPIX, FENIX_7, FENIX_7S, FENIX_7X);
    /**
     * FORERUNNER_945 and FORERUNNER_945_LTE are separate members even though their display names
     * are equal, so code must compare constants, not simpleName().
     */
    public final static EnumSet<DeviceModel> FORERUNNER_FAMILY = EnumSet.of(FORERUNNER_35, FORERUNNER_45, FORERUNNER_55, FORERUNNER_245, FORERUNNER_245_MUSIC, FORERUNNER_645,
            FORERUNNER_645_MUSIC, FORERUNNER_945, FORERUNNER_745, FORERUNNER_945_LTE, FORERUNNER_265, FORERUNNER_965);
    /**
     * Same rule as the other families: only the eight constants listed here are members.
     */
    public final static EnumSet<DeviceModel> MARQ_FAMILY = EnumSet.of(MARQ_ATHLETE, MARQ_AVIATOR, MARQ_CAPTAIN, MARQ_COMMANDER, MARQ_DRIVER, MARQ_EXPEDITION, MARQ_ADVENTURER, MARQ_GOLFER);
    /** All models except the scale, the speed sensor and the cradle */
    public final static EnumSet<DeviceModel> ALL_ACTIVITY_TRACKERS = EnumSet.complementOf(EnumSet.of(
            DeviceModel.INDEX_S2_SMART_SCALE, DeviceModel.CANNONDALE_SPEED_SENSOR, DeviceModel.MISSION));

    /**
     * Must stay paired with writeToParcel, which writes only name(), so both sides agree on one
     * string per model.
     */
    public static final Creator<DeviceModel> CREATOR = new Creator<DeviceModel>() {
        @Override
        public DeviceModel createFromParcel(Parcel in) {
            // valueOf throws IllegalArgumentException for a string that matches no constant and
            // NullPointerException if the read string is null. Either failure propagates out of
            // unparceling.
            return DeviceModel.valueOf(in.readString());
        }

        @Override
        public DeviceModel[] newArray(int size) {
            // The returned array has every slot set to null until the caller fills it.
            return new DeviceModel[size];
        }
    };

    /**
     * Kept out of parceling because the constant name alone identifies the model and its fixed
     * settings.
     */
    @ParcelIgnore
    private final String displayName;
    /**
     * Package-private, so other classes in this package read it directly; final, so it never
     * changes after construction.
     */
    @ParcelIgnore
    final SetupOption setupOption;
    /**
     * Defaults to STANDARD unless a constant passes a profile, as the vívofit-style constants pass
     * MUST_SYNC.
     */
    @ParcelIgnore
    final SyncProfileType syncProfileType;
    /**
     * SIMPLE_SETUP is set only through the four-argument constructor; every other constant gets
     * STANDARD.
     */
    @ParcelIgnore
    final SetupType setupType;

    /**
     * Used by constants that give only a name and a setup option; both other settings become
     * STANDARD.
     */
    DeviceModel(String simpleName, SetupOption setupOption) {
        displayName = simpleName;
        this.setupOption = setupOption;
        syncProfileType = SyncProfileType.STANDARD;
        setupType = SetupType.STANDARD;
    }

    /**
     * A static helper that takes the model as an argument. Its result is whatever int DeviceImages
     * maps the model to.
     */
    public static int getDeviceImage(DeviceModel deviceModel) {
        return DeviceImages.getImageResource(deviceModel);
    }

    /**
     * Returns the human-readable display name. This differs from name(), which returns the
     * constant identifier that parceling relies on.
     */
    public String simpleName() {
        return displayName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the identifier is written; flags is ignored.
        dest.writeString(name());
    }

    @Override
    public int describeContents() {
        // 0 means the parceled form holds no file descriptors.
        return 0;
    }

    /**
     * Fills the sync profile from the argument and still defaults the setup type to STANDARD.
     */
    DeviceModel(String simpleName, SetupOption setupOption, SyncProfileType specialType) {
        displayName = simpleName;
        this.setupOption = setupOption;
        syncProfileType = specialType;
        setupType = SetupType.STANDARD;
    }

    /**
     * The only overload that sets all four fields from arguments.
     */
    DeviceModel(String simpleName, SetupOption setupOption, SyncProfileType specialType, SetupType setupType) {
        this.displayName = simpleName;
        this.setupOption = setupOption;
        this.syncProfileType = specialType;
        this.setupType = setupType;
    }
}
