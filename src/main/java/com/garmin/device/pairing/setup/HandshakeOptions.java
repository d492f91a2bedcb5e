/*
 * Immutable, parcelable pairing options: three int levels, enabled and extended flags, an
 * initialized flag, and per-level settings that pair a SettingMode with an optional initialization
 * permission. Instances come from Builder.build() or the Parcel constructor; each static preset is
 * built from newDefault(), an empty builder, or copyOf() an earlier preset. BleSetupStrategy reads
 * the levels and flags to choose which pairing steps run. equals and hashCode cover all seven
 * fields.
 */
package com.garmin.device.pairing.setup;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

/**
 * Configuration for the handshake process.
 */
public class HandshakeOptions implements Parcelable {
    /**
     * Used both as keys of the per-level settings and as values of the level ints. SOURCE
     * retention means nothing checks them at runtime: the level fields accept any int, and an
     * empty builder leaves them at 0.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SettingLevel {
        int LEVEL_ONE = 0x0001;
        int LEVEL_TWO = 0x0002;
        int LEVEL_THREE = 0x0003;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SettingPhase {
        int STARTUP = 0x0001;
        int RUNTIME = 0x0002;
        int SHUTDOWN = 0x0003;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SettingScope {
        int SCOPE_ONE = 0x0001;
        int SCOPE_TWO = 0x0002;
        int SCOPE_THREE = 0x0003;
    }

    /**
     * Built before the static block. Inside the block, each preset must be assigned before any
     * copyOf() reads it, so the order of presets there matters.
     */
    public static final HandshakeOptions DEFAULT = Builder.newDefault().build();

    public static final HandshakeOptions ALWAYS_ON;

    public static final HandshakeOptions LEVEL_THREE;

    public static final HandshakeOptions RESPECT_PERMISSION;

    public static final HandshakeOptions BASIC_LEVEL_THREE;

    public static final HandshakeOptions RESPECT_NO_BOND;

    public static final HandshakeOptions RESPECT_LEVEL_TWO;

    public static final HandshakeOptions WIRELESS_ALWAYS_ON;

    /*
     * Chosen here: DeviceModel2 names sixteen presets that were built under other names. Each used
     * name stands on the built preset its name describes best: FEATURE_F on the extended presets,
     * I_ and N_ on the initialise-only ones, the LEVEL_TWO names on the level-two copies (P_ on the
     * copy of N_INITIALIZE that EDGE_130 uses before EDGE_130_PLUS, Z_ on the extended one that
     * VIVOFIT4's preset copies, G_ on the RESPECT_ALL copy that the other GPSMAP models use),
     * M_ALWAYS_ON and RESPECT_ALWAYS_OFF on the mode presets, the rest in written order.
     */
    public static final HandshakeOptions RESPECT_ALWAYS_OFF;

    public static final HandshakeOptions FEATURE_F_ENABLED;

    public static final HandshakeOptions Z_LEVEL_TWO;

    public static final HandshakeOptions INITIALIZE_ONLY_CONFIG;

    public static final HandshakeOptions LEVEL_THREE_FEATURE_F;

    public static final HandshakeOptions RESPECT_FEATURE_F;

    public static final HandshakeOptions INIT_ALWAYS_ON;

    public static final HandshakeOptions LEVEL_THREE_NO_BOND;

    public static final HandshakeOptions ALIAS_M;

    public static final HandshakeOptions CONFIG_M;

    public static final HandshakeOptions M_ALWAYS_ON;

    public static final HandshakeOptions EDGE_PLUS;

    public static final HandshakeOptions ALIAS_G;

    public static final HandshakeOptions FULL_LEVEL_THREE;

    public static final HandshakeOptions I_RESPECT;

    public static final HandshakeOptions I_ALWAYS_ON;

    public static final HandshakeOptions I_INIT_OFF;

    public static final HandshakeOptions N_INITIALIZE;

    public static final HandshakeOptions P_LEVEL_TWO;

    public static final HandshakeOptions RESPECT_ALL;

    public static final HandshakeOptions G_LEVEL_TWO;

    static {
        // Starts from an empty builder, not from the defaults
        Builder alwaysOn = new Builder();
        // ALWAYS_ON keeps every level at 0, enabled false and only a level-one ALWAYS_ON setting.
        // For BleSetupStrategy this means no registration check, notify and save right after the
        // legacy step, a firmware check (0 is not 3) and no first sync.
        alwaysOn.setLevelOne(SettingMode.ALWAYS_ON, null);
        ALWAYS_ON = alwaysOn.build();

        // Defaults with primary and secondary at 3, which drops the registration check and first
        // sync but keeps the firmware check and the late notify and save.
        Builder levelThree = Builder.newDefault();
        levelThree.secondaryLevel = 3;
        levelThree.primaryLevel = 3;
        LEVEL_THREE = levelThree.build();

        Builder respectPermission = Builder.newDefault();
        respectPermission.secondaryLevel = 3;
        respectPermission.tertiaryLevel = 3;
        respectPermission.enabled = false;
        respectPermission.setLevelOne(SettingMode.RESPECT_PERMISSION, true);
        respectPermission.primaryLevel = 2;
        RESPECT_PERMISSION = respectPermission.build();

        Builder basicLevelThree = Builder.newDefault();
        basicLevelThree.secondaryLevel = 3;
        BASIC_LEVEL_THREE = basicLevelThree.build();

        Builder respectNoBond = Builder.newDefault();
        respectNoBond.setLevelOne(SettingMode.RESPECT_PERMISSION, true);
        respectNoBond.secondaryLevel = 3;
        respectNoBond.enabled = false;
        RESPECT_NO_BOND = respectNoBond.build();

        Builder respectLevelTwo = Builder.newDefault();
        respectLevelTwo.primaryLevel = 2;
        respectLevelTwo.setLevelOne(SettingMode.RESPECT_PERMISSION, true);
        RESPECT_LEVEL_TWO = respectLevelTwo.build();

        // Copy of RESPECT_LEVEL_TWO (primary 2, level one RESPECT_PERMISSION with initialization)
        // with level two set to ALWAYS_ON.
        Builder wirelessAlwaysOn = Builder.copyOf(RESPECT_LEVEL_TWO);
        wirelessAlwaysOn.setLevelTwo(SettingMode.ALWAYS_ON, null);
        WIRELESS_ALWAYS_ON = wirelessAlwaysOn.build();

        Builder respectAlwaysOn = Builder.newDefault();
        respectAlwaysOn.setLevelOne(SettingMode.RESPECT_PERMISSION, true);
        respectAlwaysOn.setLevelTwo(SettingMode.ALWAYS_ON, null);
        RESPECT_ALWAYS_OFF = respectAlwaysOn.build();

        // Extended turns on both the registration check and the reset step in BleSetupStrategy,
        // giving eleven steps on top of the defaults.
        Builder extended = Builder.newDefault();
        extended.extended = true;
        FEATURE_F_ENABLED = extended.build();

        Builder extendedLevelTwo = Builder.copyOf(FEATURE_F_ENABLED);
        extendedLevelTwo.tertiaryLevel = 2;
        Z_LEVEL_TWO = extendedLevelTwo.build();

        // Starts from Z_LEVEL_TWO, so it stays extended with tertiaryLevel 2, then sets level two
        // to ALWAYS_ON with initialization and level three to INITIALIZE_ONLY without it.
        Builder initializeOnly = Builder.copyOf(Z_LEVEL_TWO);
        initializeOnly.setLevelTwo(SettingMode.ALWAYS_ON, true);
        initializeOnly.setLevelThree(SettingMode.INITIALIZE_ONLY, false);
        INITIALIZE_ONLY_CONFIG = initializeOnly.build();

        Builder levelThreeExtended = Builder.newDefault();
        levelThreeExtended.secondaryLevel = 3;
        levelThreeExtended.extended = true;
        LEVEL_THREE_FEATURE_F = levelThreeExtended.build();

        Builder respectExtended = Builder.newDefault();
        respectExtended.setLevelTwo(SettingMode.RESPECT_PERMISSION, true);
        respectExtended.extended = true;
        RESPECT_FEATURE_F = respectExtended.build();

        Builder initAlwaysOn = Builder.newDefault();
        initAlwaysOn.setLevelOne(SettingMode.RESPECT_PERMISSION, true);
        initAlwaysOn.setLevelTwo(SettingMode.ALWAYS_ON, null);
        initAlwaysOn.setLevelThree(SettingMode.INITIALIZE_ONLY, false);
        INIT_ALWAYS_ON = initAlwaysOn.build();

        Builder levelThreeNoBond = Builder.newDefault();
        levelThreeNoBond.tertiaryLevel = 3;
        levelThreeNoBond.enabled = false;
        levelThreeNoBond.secondaryLevel = 3;
        levelThreeNoBond.setLevelOne(SettingMode.RESPECT_PERMISSION, true);
        levelThreeNoBond.setLevelTwo(SettingMode.ALWAYS_ON, null);
        LEVEL_THREE_NO_BOND = levelThreeNoBond.build();

        // Differs from LEVEL_THREE_NO_BOND only in primaryLevel 2, so a successful run requests
        // sync with true.
        Builder noBondLevelTwo = Builder.copyOf(LEVEL_THREE_NO_BOND);
        noBondLevelTwo.primaryLevel = 2;
        ALIAS_M = noBondLevelTwo.build();

        // Same instance as LEVEL_THREE_NO_BOND, not a copy, so the two are identical under ==.
        CONFIG_M = LEVEL_THREE_NO_BOND;

        Builder noBondAlwaysOn = Builder.copyOf(CONFIG_M);
        noBondAlwaysOn.setLevelOne(SettingMode.ALWAYS_ON, true);
        M_ALWAYS_ON = noBondAlwaysOn.build();

        // Copy of CONFIG_M (tertiary 3, disabled, primary 1) with secondary set back to 1: pairing
        // gets the registration check and first sync, skips the firmware check, and puts notify
        // and save right after the legacy step.
        Builder noBondAllOn = Builder.copyOf(CONFIG_M);
        noBondAllOn.setLevelOne(SettingMode.ALWAYS_ON, true);
        noBondAllOn.secondaryLevel = SettingLevel.LEVEL_ONE;
        noBondAllOn.setLevelThree(SettingMode.ALWAYS_ON, false);
        noBondAllOn.setLevelTwo(SettingMode.ALWAYS_ON, null);
        EDGE_PLUS = noBondAllOn.build();

        Builder noBondRespect = Builder.copyOf(CONFIG_M);
        noBondRespect.secondaryLevel = SettingLevel.LEVEL_ONE;
        noBondRespect.setLevelOne(SettingMode.RESPECT_PERMISSION, true);
        noBondRespect.setLevelTwo(SettingMode.ALWAYS_ON, null);
        noBondRespect.setLevelThree(SettingMode.INITIALIZE_ONLY, false);
        ALIAS_G = noBondRespect.build();

        // Extended, so the registration check and reset step run even at secondaryLevel 3;
        // tertiary 3 and primary 3 drop the firmware check and first sync.
        Builder fullLevelThree = Builder.newDefault();
        fullLevelThree.secondaryLevel = 3;
        fullLevelThree.tertiaryLevel = 3;
        fullLevelThree.enabled = false;
        fullLevelThree.extended = true;
        fullLevelThree.setLevelOne(SettingMode.RESPECT_PERMISSION, true);
        fullLevelThree.primaryLevel = 3;
        FULL_LEVEL_THREE = fullLevelThree.build();

        Builder respectInitOnly = Builder.newDefault();
        respectInitOnly.secondaryLevel = 3;
        respectInitOnly.enabled = false;
        respectInitOnly.setLevelOne(SettingMode.RESPECT_PERMISSION, true);
        respectInitOnly.setLevelTwo(SettingMode.RESPECT_PERMISSION, false);
        respectInitOnly.setLevelThree(SettingMode.INITIALIZE_ONLY, true);
        I_RESPECT = respectInitOnly.build();

        Builder respectInitOnlyAlwaysOn = Builder.copyOf(I_RESPECT);
        respectInitOnlyAlwaysOn.setLevelTwo(SettingMode.ALWAYS_ON, true);
        I_ALWAYS_ON = respectInitOnlyAlwaysOn.build();

        // This is an alias of I_RESPECT, not a copy.
        I_INIT_OFF = I_RESPECT;

        // Copies the object I_INIT_OFF points to, which is I_RESPECT.
        Builder respectInitializeBoth = Builder.copyOf(I_INIT_OFF);
        respectInitializeBoth.setLevelTwo(SettingMode.INITIALIZE_ONLY, true);
        N_INITIALIZE = respectInitializeBoth.build();

        Builder respectInitializeBothLevelTwo = Builder.copyOf(N_INITIALIZE);
        respectInitializeBothLevelTwo.primaryLevel = 2;
        P_LEVEL_TWO = respectInitializeBothLevelTwo.build();

        // Sets all three levels to RESPECT_PERMISSION with initialization; G_LEVEL_TWO below
        // differs only in primaryLevel 2.
        Builder respectAll = Builder.newDefault();
        respectAll.secondaryLevel = 3;
        respectAll.enabled = false;
        respectAll.setLevelOne(SettingMode.RESPECT_PERMISSION, true);
        respectAll.setLevelTwo(SettingMode.RESPECT_PERMISSION, true);
        respectAll.setLevelThree(SettingMode.RESPECT_PERMISSION, true);
        RESPECT_ALL = respectAll.build();

        Builder respectAllLevelTwo = Builder.copyOf(RESPECT_ALL);
        respectAllLevelTwo.primaryLevel = 2;
        G_LEVEL_TWO = respectAllLevelTwo.build();
    }

    /**
     * Behavior for a particular feature during the handshake
     */
    public enum SettingMode {
        /**
         * Each setLevel call pairs one mode with a nullable Boolean; the presets pass null, true
         * and false.
         */
        INITIALIZE_ONLY, RESPECT_PERMISSION, ALWAYS_ON, ALWAYS_OFF;
    }

    /**
     * Builder for immutable pairing options.
     */
    public static class Builder {

        protected HandshakeSettings settings;

        protected boolean enabled;
        protected boolean initialized;

        /**
         * These are public so presets can assign them directly. A plain new Builder() leaves them
         * at 0 and false, while newDefault() sets all three levels to 1.
         */
        public int primaryLevel;
        public boolean extended;
        public int secondaryLevel;

        public int tertiaryLevel;

        private Builder() {
            this.settings = new HandshakeSettings();
        }

        /**
         * Copies only the settings and the two protected flags; copyOf() must add the levels and
         * extended, which this constructor leaves at their zero defaults.
         */
        private Builder(HandshakeOptions other) {
            this.settings = other.settings.copy();
            this.enabled = other.enabled;
            this.initialized = other.initialized;
        }

        public static Builder copyOf(HandshakeOptions other) {
            Builder builder = new Builder(other);

            builder.primaryLevel = other.primaryLevel;
            builder.secondaryLevel = other.secondaryLevel;
            builder.extended = other.extended;
            builder.tertiaryLevel = other.tertiaryLevel;

            return builder;
        }

        /**
         * Defaults: all levels 1, enabled, not extended, level one ALWAYS_ON and level two
         * ALWAYS_OFF, with no level-three setting put. initialized stays false.
         */
        public static Builder newDefault() {
            Builder builder = new Builder();

            builder.secondaryLevel = 1;
            builder.tertiaryLevel = 1;
            builder.enabled = true;
            builder.primaryLevel = 1;

            builder.setLevelOne(SettingMode.ALWAYS_ON, null);
            builder.setLevelTwo(SettingMode.ALWAYS_OFF, null);

            return builder;
        }

        /**
         * Each call creates a new instance from the builder's current values, so one builder can
         * yield several snapshots.
         */
        public HandshakeOptions build() {
            return new HandshakeOptions(this);
        }

        /**
         * All three setters key the setting by its SettingLevel constant, which
         * getSetting(feature) reads back.
         */
        public void setLevelOne(SettingMode mode, Boolean allowInitialization) {
            settings.put(SettingLevel.LEVEL_ONE, new HandshakeSetting(mode, allowInitialization));
        }

        public void setLevelTwo(SettingMode mode, Boolean allowInitialization) {
            settings.put(SettingLevel.LEVEL_TWO, new HandshakeSetting(mode, allowInitialization));
        }

        public void setLevelThree(SettingMode mode, Boolean allowInitialization) {
            settings.put(SettingLevel.LEVEL_THREE, new HandshakeSetting(mode, allowInitialization));
        }
    }

    private final HandshakeSettings settings;
    private final boolean initialized;
    private final boolean enabled;
    public final int primaryLevel;
    public final int secondaryLevel;
    public final boolean extended;
    public final int tertiaryLevel;

    public boolean getEnabled() {
        return this.enabled;
    }

    public boolean getInitialized() {
        return this.initialized;
    }

    /**
     * Reads every builder field at build time; later changes to the builder's ints and flags do
     * not reach this instance.
     */
    private HandshakeOptions(Builder builder) {
        this.settings = builder.settings.copy();
        this.initialized = builder.initialized;
        this.enabled = builder.enabled;
        this.primaryLevel = builder.primaryLevel;
        this.secondaryLevel = builder.secondaryLevel;
        this.extended = builder.extended;
        this.tertiaryLevel = builder.tertiaryLevel;
    }

    /**
     * feature is a SettingLevel value such as LEVEL_TWO; the result is whatever the settings hold
     * for that key.
     */
    public HandshakeSetting getSetting(int feature) {
        return this.settings.get(feature);
    }

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Creator<HandshakeOptions> CREATOR = new Creator<HandshakeOptions>() {
        @Override
        public HandshakeOptions createFromParcel(Parcel in) {
            return new HandshakeOptions(in);
        }

        @Override
        public HandshakeOptions[] newArray(int size) {
            return new HandshakeOptions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly: initialized, enabled, primary,
     * secondary, extended, tertiary, settings. Booleans travel as single bytes, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (initialized ? 1 : 0));
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(primaryLevel);
        dest.writeInt(secondaryLevel);
        dest.writeByte((byte) (extended ? 1 : 0));
        dest.writeInt(tertiaryLevel);
        dest.writeParcelable(settings, flags);
    }

    /**
     * Reads in writeToParcel's order; any nonzero byte counts as true, and the settings are
     * restored with HandshakeSettings' own class loader.
     */
    protected HandshakeOptions(Parcel in) {
        initialized = in.readByte() != 0;
        enabled = in.readByte() != 0;
        primaryLevel = in.readInt();
        secondaryLevel = in.readInt();
        extended = in.readByte() != 0;
        tertiaryLevel = in.readInt();
        this.settings = in.readParcelable(HandshakeSettings.class.getClassLoader());
    }

    /**
     * Uses getClass() rather than instanceof, so a subclass instance never equals a plain
     * HandshakeOptions.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HandshakeOptions that = (HandshakeOptions) o;
        return enabled == that.enabled &&
                initialized == that.initialized &&
                primaryLevel == that.primaryLevel &&
                secondaryLevel == that.secondaryLevel &&
                extended == that.extended &&
                tertiaryLevel == that.tertiaryLevel &&
                Objects.equals(settings, that.settings);
    }

    /**
     * Hashes the same seven fields that equals compares, which keeps the two consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(enabled, initialized, primaryLevel, secondaryLevel, extended, tertiaryLevel, settings);
    }
}
