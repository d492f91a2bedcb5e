/*
 * Associates each device model constant with a comma-separated list of product numbers, a
 * comma-delimited category string, a HandshakeOptions value and the class names of a setup
 * strategy and a non-setup strategy. Every constant ends up in the five-argument constructor, and
 * the three-argument form supplies BLE strategy names whenever its options are non-null. After all
 * constants exist, the static block splits each product-number list and registers every token in
 * modelsByProductNumber, failing class initialization if any token is claimed twice. categoriesFor
 * reads that map to turn a product number into its category string, and productNumbersOf collects
 * the tokens of a chosen group of models.
 */
package com.garmin.health;

import com.garmin.device.pairing.setup.BleSetupStrategy;
import com.garmin.device.pairing.setup.BluetoothClassicDeviceStrategy;
import com.garmin.device.pairing.setup.HandshakeOptions;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Declaration order matters: values() returns constants in this order, so the static block
 * registers them top to bottom, and a repeated product number is reported against the constant
 * declared earlier.
 */
public enum DeviceModel2 {

    /**
     * NONE has empty product numbers and categories and null strategy names; splitting an empty
     * string on commas yields one empty token, so NONE registers the empty string as a key and no
     * other constant may use an empty product-number list without tripping the duplicate check.
     */
    NONE("", "", HandshakeOptions.DEFAULT, null, null),
    /**
     * Constants given only three arguments receive BleSetupStrategy and
     * BleNonSetupHandshakeStrategy as their strategy names from the shorter constructor, because
     * their options value is non-null.
     */
    EDGE_25("2147,2288,2289", "FITNESS", HandshakeOptions.ALIAS_M),
    /**
     * Passing BluetoothClassicDeviceStrategy and BtcNonSetupStrategy replaces the BLE defaults;
     * the names come from Class.getName() on class literals, so the referenced classes must exist
     * at compile time and the stored strings follow them if they are moved or renamed.
     */
    EDGE_510("1561,1821,1742,1918", "FITNESS", HandshakeOptions.CONFIG_M,
            BluetoothClassicDeviceStrategy.class.getName(),
            BtcNonSetupStrategy.class.getName()),
    EDGE_520("2067,2260,2261","FITNESS", HandshakeOptions.CONFIG_M,
            BluetoothClassicDeviceStrategy.class.getName(),
            BtcNonSetupStrategy.class.getName()),
    EDGE_810("1567,1822,1721,1823","FITNESS", HandshakeOptions.CONFIG_M,
            BluetoothClassicDeviceStrategy.class.getName(),
            BtcNonSetupStrategy.class.getName()),
    EDGE_820("2530,2599,2600,2628,2629,2630", "FITNESS", HandshakeOptions.CONFIG_M,
            BluetoothClassicDeviceStrategy.class.getName(),
            BtcNonSetupStrategy.class.getName()),
    EDGE_820_Explore("2531", "FITNESS", HandshakeOptions.CONFIG_M,
            BluetoothClassicDeviceStrategy.class.getName(),
            BtcNonSetupStrategy.class.getName()),
    EDGE_1000("1836,2052,2053,2070,2100,2274","FITNESS", HandshakeOptions.CONFIG_M,
            BluetoothClassicDeviceStrategy.class.getName(),
            BtcNonSetupStrategy.class.getName()),
    EDGE_1000_Touring("2204","FITNESS", HandshakeOptions.CONFIG_M,
            BluetoothClassicDeviceStrategy.class.getName(),
            BtcNonSetupStrategy.class.getName()),
    EDGE_1030("2713,2924", "FITNESS", HandshakeOptions.RESPECT_ALL,
            BluetoothClassicDeviceStrategy.class.getName(),
            BtcNonSetupStrategy.class.getName()),
    EDGE_1030_BONTRAGER("3095","FITNESS", HandshakeOptions.RESPECT_ALL,
            BluetoothClassicDeviceStrategy.class.getName(),
            BtcNonSetupStrategy.class.getName()),
    EDGE_130("2909,3092", "FITNESS", HandshakeOptions.N_INITIALIZE),
    EDGE_1030_PLUS("3570,3812", "FITNESS", HandshakeOptions.EDGE_PLUS,
            BluetoothClassicDeviceStrategy.class.getName(),
            BtcNonSetupStrategy.class.getName()),
    EDGE_130_PLUS("3558,3813", "FITNESS", HandshakeOptions.P_LEVEL_TWO),
    EDGE_EXPLORE("3011","FITNESS",HandshakeOptions.N_INITIALIZE),
    EDGE_520_PLUS("3112,3142", "FITNESS", HandshakeOptions.RESPECT_ALL,
            BluetoothClassicDeviceStrategy.class.getName(),
            BtcNonSetupStrategy.class.getName()),
    EDGE_530("3121,3349", "FITNESS", HandshakeOptions.RESPECT_ALL,
            BluetoothClassicDeviceStrategy.class.getName(),
            BtcNonSetupStrategy.class.getName()),
    EDGE_830("3122,3350", "FITNESS", HandshakeOptions.RESPECT_ALL,
            BluetoothClassicDeviceStrategy.class.getName(),
            BtcNonSetupStrategy.class.getName()),
    EDGE_1040("3843","FITNESS", HandshakeOptions.EDGE_PLUS,
            BluetoothClassicDeviceStrategy.class.getName(),
            BtcNonSetupStrategy.class.getName()),
    /**
     * This constant pairs DevicePairingSetup for setup with the BLE non-setup strategy, a
     * combination none of the three-argument constants receives.
     */
    INDEX_SMART_SCALE("2429","WELLNESS", HandshakeOptions.FULL_LEVEL_THREE,
            DevicePairingSetup.class.getName(),
            BleNonSetupHandshakeStrategy.class.getName()),
    FORERUNNER_220("1632,1931,1930,2073,2174","FITNESS", HandshakeOptions.RESPECT_NO_BOND),
    FORERUNNER_223("2229", "FITNESS,WELLNESS", HandshakeOptions.RESPECT_LEVEL_TWO),
    FORERUNNER_225("2153,2219,2220", "FITNESS,WELLNESS", HandshakeOptions.RESPECT_LEVEL_TWO),
    FORERUNNER_230("2157,2313","FITNESS,WELLNESS", HandshakeOptions.WIRELESS_ALWAYS_ON),
    FORERUNNER_235("2431,2396,2397,2516,2653,2733", "FITNESS,WELLNESS", HandshakeOptions.WIRELESS_ALWAYS_ON),
    FORERUNNER_235L("3144", "FITNESS,WELLNESS", HandshakeOptions.WIRELESS_ALWAYS_ON),
    FORERUNNER_245("3076,3145,3914", "FITNESS,WELLNESS", HandshakeOptions.RESPECT_ALWAYS_OFF),
    FORERUNNER_245M("3077,3321,3913", "FITNESS,WELLNESS", HandshakeOptions.RESPECT_ALWAYS_OFF),
    COLT_SMALL("3991,3993", "FITNESS,WELLNESS", HandshakeOptions.RESPECT_ALWAYS_OFF),
    COLT_LARGE("3990,3992", "FITNESS,WELLNESS", HandshakeOptions.RESPECT_ALWAYS_OFF),
    FORERUNNER_645("2886,3003","FITNESS,WELLNESS", HandshakeOptions.WIRELESS_ALWAYS_ON),
    FORERUNNER_645M("2888,3004","FITNESS,WELLNESS", HandshakeOptions.WIRELESS_ALWAYS_ON),
    FORERUNNER_935("2691,2833","FITNESS,WELLNESS", HandshakeOptions.WIRELESS_ALWAYS_ON),
    FORERUNNER_945("3113,3441","FITNESS,WELLNESS,GOLF,OUTDOOR", HandshakeOptions.INIT_ALWAYS_ON),
    HORNET("3652,3978","FITNESS,WELLNESS,GOLF,OUTDOOR", HandshakeOptions.INIT_ALWAYS_ON),
    STEED("4024", "FITNESS,WELLNESS,GOLF,OUTDOOR", HandshakeOptions.INIT_ALWAYS_ON),
    ENBARR("4315", "FITNESS,WELLNESS,GOLF,OUTDOOR", HandshakeOptions.INIT_ALWAYS_ON),
    PONY("4258", "FITNESS,WELLNESS,GOLF,OUTDOOR", HandshakeOptions.INIT_ALWAYS_ON),
    BRONY("4257", "FITNESS,WELLNESS,GOLF,OUTDOOR", HandshakeOptions.INIT_ALWAYS_ON),
    FORERUNNER_620("1623,1929,1928,2072,2173", "FITNESS", HandshakeOptions.RESPECT_NO_BOND),
    FORERUNNER_630("2156,2310,2311", "FITNESS,WELLNESS", HandshakeOptions.WIRELESS_ALWAYS_ON),
    FORERUNNER_920XT("1765,2130,2131,2132", "FITNESS,WELLNESS", HandshakeOptions.RESPECT_LEVEL_TWO),
    FORERUNNER_735XT("2158,2533,2534", "FITNESS,WELLNESS", HandshakeOptions.WIRELESS_ALWAYS_ON),
    FORERUNNER_745("3589,3794", "FITNESS,WELLNESS,GOLF,OUTDOOR",HandshakeOptions.INIT_ALWAYS_ON),
    FORERUNNER_25("2148","FITNESS,WELLNESS", HandshakeOptions.RESPECT_LEVEL_TWO),
    FORERUNNER_35("2503,2667,2668,2650,2727,2814", "FITNESS,WELLNESS", HandshakeOptions.WIRELESS_ALWAYS_ON),
    FORERUNNER_30("2891,2977","FITNESS,WELLNESS", HandshakeOptions.WIRELESS_ALWAYS_ON),
    FORERUNNER_45("3282,3469","FITNESS,WELLNESS", HandshakeOptions.WIRELESS_ALWAYS_ON ),
    CUPID("3847","FITNESS,WELLNESS", HandshakeOptions.WIRELESS_ALWAYS_ON),
    FOAL("3869,4033","FITNESS,WELLNESS", HandshakeOptions.WIRELESS_ALWAYS_ON),
    VIVOFIT("1837","WELLNESS", HandshakeOptions.FEATURE_F_ENABLED),
    VIVOFIT2("2150","FITNESS,WELLNESS", HandshakeOptions.FEATURE_F_ENABLED),
    VIVOFIT3("2406", "FITNESS,WELLNESS", HandshakeOptions.Z_LEVEL_TWO),
    VIVOFIT4("2878", "FITNESS,WELLNESS", HandshakeOptions.INITIALIZE_ONLY_CONFIG),
    VIVOMOVE("2368","WELLNESS", HandshakeOptions.FEATURE_F_ENABLED),
    /**
     * PairingSetupTask replaces only the setup strategy name here; the non-setup name is the same
     * one the three-argument constructor would have supplied.
     */
    VIVOMOVE_HR("2772,2945","FITNESS,WELLNESS", HandshakeOptions.RESPECT_FEATURE_F,
            PairingSetupTask.class.getName(),
            BleNonSetupHandshakeStrategy.class.getName()),
    VIVOMOVE_3_CLASSIC("3308,3572","FITNESS,WELLNESS", HandshakeOptions.RESPECT_FEATURE_F,
            PairingSetupTask.class.getName(),
            BleNonSetupHandshakeStrategy.class.getName()),
    VIVOMOVE_3_SPORT("3378,3422,3573","FITNESS,WELLNESS", HandshakeOptions.RESPECT_FEATURE_F,
            PairingSetupTask.class.getName(),
            BleNonSetupHandshakeStrategy.class.getName()),
    QUARTZ("3982","FITNESS,WELLNESS", HandshakeOptions.RESPECT_FEATURE_F,
            PairingSetupTask.class.getName(),
            BleNonSetupHandshakeStrategy.class.getName()),
    JADE("3983","FITNESS,WELLNESS", HandshakeOptions.RESPECT_FEATURE_F,
            PairingSetupTask.class.getName(),
            BleNonSetupHandshakeStrategy.class.getName()),
    /**
     * Passing null explicitly leaves both strategy names null even though the options are
     * non-null, unlike the three-argument form, which would fill in the BLE names.
     */
    VIVOKI("1885","WELLNESS", HandshakeOptions.ALWAYS_ON, null, null),
    VIVOSMART("1956,2135,2294","WELLNESS", HandshakeOptions.FEATURE_F_ENABLED),
    VIVOSMART_HR("2348,2361","WELLNESS", HandshakeOptions.RESPECT_FEATURE_F),
    VIVOSMART_GPS_HR("2347,2362,2639","FITNESS,WELLNESS", HandshakeOptions.RESPECT_FEATURE_F),
    VIVOSMART_3("2622,2831","FITNESS,WELLNESS", HandshakeOptions.RESPECT_FEATURE_F),
    VIVOSMART_4("2927,3218","FITNESS,WELLNESS", HandshakeOptions.RESPECT_FEATURE_F),
    FRANKLIN("4063", "FITNESS,WELLNESS", HandshakeOptions.RESPECT_FEATURE_F),
    VIVOSPORT("2623,2832","FITNESS,WELLNESS", HandshakeOptions.RESPECT_FEATURE_F),
    VIVOACTIVE("1907,2160","FITNESS,WELLNESS,GOLF", HandshakeOptions.INIT_ALWAYS_ON),
    VIVOACTIVE_HR("2337,2497","FITNESS,WELLNESS,GOLF", HandshakeOptions.INIT_ALWAYS_ON),
    VIVOACTIVE_3("2700,2976","FITNESS,WELLNESS,GOLF",
            HandshakeOptions.INIT_ALWAYS_ON),
    VIVOACTIVE_3T("3446","FITNESS,WELLNESS,GOLF", HandshakeOptions.INIT_ALWAYS_ON),
    VIVOLIFE("3428", "FITNESS,WELLNESS,GOLF", HandshakeOptions.INIT_ALWAYS_ON),
    VIVOACTIVE_3_DAIMLER("3473,3477", "FITNESS,WELLNESS,GOLF",
            HandshakeOptions.INIT_ALWAYS_ON),
    VIVOACTIVE_3_MUSIC("2988,3163", "FITNESS,WELLNESS,GOLF",
            HandshakeOptions.INIT_ALWAYS_ON),
    VIVOACTIVE_3_MUSIC_LTE("3066", "FITNESS,WELLNESS,GOLF",
            HandshakeOptions.INIT_ALWAYS_ON),
    VIVOACTIVE_4S("3224,3387", "FITNESS,WELLNESS,GOLF",
            HandshakeOptions.INIT_ALWAYS_ON),
    VIVOACTIVE_4_VENU("3226,3389", "FITNESS,WELLNESS,GOLF",
            HandshakeOptions.INIT_ALWAYS_ON),
    VIVOACTIVE_4("3225,3388", "FITNESS,WELLNESS,GOLF",
            HandshakeOptions.INIT_ALWAYS_ON),
    VIVOACTIVE_4_CAPTAIN_MARVEL("3500,3535", "FITNESS,WELLNESS,GOLF",
            HandshakeOptions.INIT_ALWAYS_ON),
    VIVOACTIVE_4_FIRST_AVENGER("3501,3536", "FITNESS,WELLNESS,GOLF",
            HandshakeOptions.INIT_ALWAYS_ON),
    VIVOACTIVE_4_REY("3498,3537", "FITNESS,WELLNESS,GOLF",
            HandshakeOptions.INIT_ALWAYS_ON),
    VIVOACTIVE_4_DARTH_VADER("3499,3538", "FITNESS,WELLNESS,GOLF",
            HandshakeOptions.INIT_ALWAYS_ON),
    LUMEN("3615,3809", "FITNESS,WELLNESS,GOLF",
            HandshakeOptions.INIT_ALWAYS_ON),
    VENU_D2_AIR("2187", "FITNESS,WELLNESS,GOLF",
            HandshakeOptions.INIT_ALWAYS_ON),
    VENU_DAIMLER("3740,3737", "FITNESS,WELLNESS,GOLF",
            HandshakeOptions.INIT_ALWAYS_ON),
    VENU_2("3703,3950", "FITNESS,WELLNESS,GOLF",
            HandshakeOptions.INIT_ALWAYS_ON),
    VENU_2S("3704,3949", "FITNESS,WELLNESS,GOLF", HandshakeOptions.INIT_ALWAYS_ON),
    VENU_2_DAIMLER("4171,1731,4180", "FITNESS,WELLNESS,GOLF",
            HandshakeOptions.INIT_ALWAYS_ON),
    VENU_2S_DAIMLER("4175,1732,4181", "FITNESS,WELLNESS,GOLF",
            HandshakeOptions.INIT_ALWAYS_ON),
    VENU_2_PLUS("3851,4017", "FITNESS,WELLNESS,GOLF", HandshakeOptions.INIT_ALWAYS_ON),
    VENU_2_PLUS_PROPELLER("4125,1693", "FITNESS,WELLNESS,GOLF",
            HandshakeOptions.INIT_ALWAYS_ON),
    IMP("4115,4116", "FITNESS,WELLNESS,GOLF",
            HandshakeOptions.INIT_ALWAYS_ON),
    ELF("3600,3837,3603,3599", "FITNESS,WELLNESS,GOLF",
            HandshakeOptions.INIT_ALWAYS_ON),
    ELF_M("3596,3838", "FITNESS,WELLNESS,GOLF",
            HandshakeOptions.INIT_ALWAYS_ON),
    FENIX("1551,1676,1677,1678,1679","FITNESS", HandshakeOptions.LEVEL_THREE_NO_BOND),
    FENIX2("1967,2054,2094","FITNESS", HandshakeOptions.LEVEL_THREE_NO_BOND),
    FENIX3("2050,2051,2543,2188,2189,2293,2407,2408","FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    FENIX3HR("2413,2473,2474,2475,2476,2477","FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    FENIX_CHRONOS("2432,2675","FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    FENIX_INSTINCT("3126,3273","FITNESS,OUTDOOR,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    FENIX_5("2697,2796", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    FENIX_5X("2604,2798,2084,2085,2086", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    FENIX_5S("2544,2797", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    FENIX_5_PLUS("3110,3089", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    FENIX_5S_PLUS("2900,3134", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    FENIX_5X_PLUS("3111,3135", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    INSTINCT_SOLAR("3466,3778,3779", "FITNESS,OUTDOOR,WELLNESS", HandshakeOptions.INIT_ALWAYS_ON),
    D2_CHARLIE("2819,2994", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.INIT_ALWAYS_ON),
    D2_DELTA("3197","FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.INIT_ALWAYS_ON),
    D2_DELTA_S("3196","FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.INIT_ALWAYS_ON),
    D2_DELTA_PX("3198,3324","FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.INIT_ALWAYS_ON),
    FENIX_6("3290,3515,3767,3771,3782","FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    FENIX_6S("3288,3513,3765,3769","FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    FENIX_6X("3291,3516,3783","FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    FENIX_6_SPORT("3289,3514,3766","FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    FENIX_6S_SPORT("3287,3512,3764","FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    ENDURO("3638,3872", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    MAPLE("3906,3909", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    BONSAI("3905,3908", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    SEQUOIA("3907,3910", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    AUSTIN("3943,3944", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    LOKI("4374", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    THOR("4375", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    ODIN("4376", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    EBONY("4135", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    FREYA("4312", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    NORD("4313", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    MODI("4314", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    SHERMAN("4341", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    CRANSTON("3888,4071", "FITNESS,OUTDOOR,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    ODENKIRK("3889,4091", "FITNESS,OUTDOOR,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    RIPLEY("4155", "FITNESS,OUTDOOR,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    CRAWFORD("4394", "FITNESS,OUTDOOR,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    MARQ_ATHLETE("3251,3451", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    MARQ_AVIATOR("3247,3421","FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    MARQ_CAPTAIN("3248,3448", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    MARQ_COMMANDER("3249,3449", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    MARQ_DRIVER("3246,3420","FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    MARQ_EXPEDITION("3250,3450","FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    MARQ_ADVENTURER("3624,3648","FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    MARQ_GOLFER("3739,3850","FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    MAGNA("4105", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    MAGNA_AV("4124", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    EPIX("1988,2330,2331,2332,2457", "FITNESS,OUTDOOR,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    D2_BRAVO("2262,2467","FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    D2_BRAVO_TITANIUM("2547", "FITNESS,OUTDOOR,GOLF,WELLNESS",
            HandshakeOptions.INIT_ALWAYS_ON),
    GPSMAP_64("1859,2123,2124,2281,2285",  "OUTDOOR", HandshakeOptions.G_LEVEL_TWO),
    GPSMAP_64SC("2614,2763,2764,2765,2766,2767,2937,3115", "OUTDOOR", HandshakeOptions.G_LEVEL_TWO),
    GPSMAP_64x("3431,3660,3661", "OUTDOOR", HandshakeOptions.G_LEVEL_TWO),
    GPSMAP_64csx("3432,3663,3664,3665,3666,3667,3668", "OUTDOOR", HandshakeOptions.G_LEVEL_TWO),
    GPSMAP_65("3725,4003", "OUTDOOR", HandshakeOptions.G_LEVEL_TWO),
    GPSMAP_66("3028,3657", "OUTDOOR", HandshakeOptions.RESPECT_ALL,
            BluetoothClassicDeviceStrategy.class.getName(),
            BtcNonSetupStrategy.class.getName()),
    GPSMAP_66i("3284,3658", "OUTDOOR", HandshakeOptions.RESPECT_ALL,
            BluetoothClassicDeviceStrategy.class.getName(),
            BtcNonSetupStrategy.class.getName()),
    GPSMAP_66sr("3694", "OUTDOOR", HandshakeOptions.RESPECT_ALL,
            BluetoothClassicDeviceStrategy.class.getName(),
            BtcNonSetupStrategy.class.getName()),
    GPSMAP_86s("3452", "OUTDOOR", HandshakeOptions.RESPECT_ALL,
            BluetoothClassicDeviceStrategy.class.getName(),
            BtcNonSetupStrategy.class.getName()),
    GPSMAP_86sc("3453", "OUTDOOR", HandshakeOptions.RESPECT_ALL,
            BluetoothClassicDeviceStrategy.class.getName(),
            BtcNonSetupStrategy.class.getName()),
    GPSMAP_86I("3454", "OUTDOOR", HandshakeOptions.RESPECT_ALL,
            BluetoothClassicDeviceStrategy.class.getName(),
            BtcNonSetupStrategy.class.getName()),
    GPSMAP_86scI("3455", "OUTDOOR", HandshakeOptions.RESPECT_ALL,
            BluetoothClassicDeviceStrategy.class.getName(),
            BtcNonSetupStrategy.class.getName()),
    MONTANA_7XX("3459", "OUTDOOR", HandshakeOptions.RESPECT_ALL,
            BluetoothClassicDeviceStrategy.class.getName(),
            BtcNonSetupStrategy.class.getName()),
    ETREX_TOUCH_35("2140,2563,2997", "FITNESS,OUTDOOR", HandshakeOptions.LEVEL_THREE_NO_BOND),
    /**
     * Strategy names and handshake options are chosen independently: this constant pairs the
     * classic strategies with M_ALWAYS_ON, while others with the same strategies use CONFIG_M,
     * RESPECT_ALL or EDGE_PLUS.
     */
    OREGON_7XX("2512,2444,2479,2681,2692,3187,3262", "OUTDOOR", HandshakeOptions.M_ALWAYS_ON,
            BluetoothClassicDeviceStrategy.class.getName(),
            BtcNonSetupStrategy.class.getName()),
    FORETREX("2769,3317", "OUTDOOR", HandshakeOptions.LEVEL_THREE_NO_BOND),
    APPROACH_G7("1842", "GOLF", HandshakeOptions.ALIAS_G),
    APPROACH_G8("1917", "GOLF", HandshakeOptions.ALIAS_G),
    APPROACH_G30("2652", "GOLF", HandshakeOptions.ALIAS_G),
    APPROACH_S2("1649,1999,1891", "GOLF", HandshakeOptions.ALIAS_G),
    APPROACH_S4("1811,2035", "GOLF", HandshakeOptions.ALIAS_G),
    APPROACH_S5("2182", "GOLF", HandshakeOptions.ALIAS_G),
    APPROACH_S6("1936,2194", "GOLF", HandshakeOptions.ALIAS_G),
    APPROACH_S12("3823,3986", "GOLF", HandshakeOptions.ALIAS_G),
    APPROACH_S20("2266,2559", "GOLF,WELLNESS", HandshakeOptions.ALIAS_G),
    APPROACH_S60("2656,2907","GOLF,WELLNESS", HandshakeOptions.ALIAS_G),
    APPROACH_S62("3393,3700","GOLF,WELLNESS", HandshakeOptions.ALIAS_G),
    APPROACH_G80("3085,3519","GOLF,WELLNESS", HandshakeOptions.I_ALWAYS_ON),
    APPROACH_G12("3927,4001","GOLF,WELLNESS", HandshakeOptions.I_ALWAYS_ON),
    APPROACH_Z82("3526,3710","GOLF", HandshakeOptions.ALIAS_G),
    APPROACH_R10("3622","GOLF", HandshakeOptions.I_ALWAYS_ON),
    APPROACH_S40("3314,3447","GOLF, WELLNESS", HandshakeOptions.I_INIT_OFF),
    APPROACH_S42("3934,4002","GOLF, WELLNESS", HandshakeOptions.I_INIT_OFF),
    APPROACH_X40("2292","GOLF,WELLNESS", HandshakeOptions.I_RESPECT),
    TRU_SWING("2175","GOLF", HandshakeOptions.ALWAYS_ON, null, null),
    DESCENT("2859,2991","FITNESS,OUTDOOR,GOLF,WELLNESS,DIVE",
            HandshakeOptions.INIT_ALWAYS_ON),
    DESCENT_MK2("3258,3702","FITNESS,OUTDOOR,GOLF,WELLNESS,DIVE",
            HandshakeOptions.INIT_ALWAYS_ON),
    DESCENT_MK2S("3542,3930","FITNESS,OUTDOOR,GOLF,WELLNESS,DIVE",
            HandshakeOptions.INIT_ALWAYS_ON),
    /**
     * An empty categories string is stored as it is, so categoriesFor returns an empty string, not
     * null, for this constant's product number.
     */
    SPEED_SENSOR_ORCA("3192","", HandshakeOptions.BASIC_LEVEL_THREE),
    SPEED_SENSOR_ORCA_CND("3307","", HandshakeOptions.BASIC_LEVEL_THREE),
    GARMIN_SWIM_2("3405,3639","FITNESS,WELLNESS", HandshakeOptions.WIRELESS_ALWAYS_ON),
    VECTOR_3("2787","", HandshakeOptions.ALWAYS_ON, null, null),
    VECTOR_AIR("2839","", HandshakeOptions.ALWAYS_ON, null, null),
    VIVOFITJR("2606","", HandshakeOptions.LEVEL_THREE_FEATURE_F, null, null),
    VIVOFITJR2("2944","", HandshakeOptions.LEVEL_THREE_FEATURE_F, null, null),
    /**
     * Declared with three arguments, so unlike the constant declared with DevicePairingSetup it
     * receives the BLE default setup strategy name.
     */
    INDEX_SMART_SCALE_2("3461", "WELLNESS", HandshakeOptions.FULL_LEVEL_THREE),
    HRM_DUAL_ADVANCED("3300","", HandshakeOptions.RESPECT_PERMISSION),
    RALLY("3578","", HandshakeOptions.LEVEL_THREE),
    MERCURY("3827","WELLNESS", HandshakeOptions.FULL_LEVEL_THREE),
    MISSION("3935,3937","", HandshakeOptions.BASIC_LEVEL_THREE),
    /**
     * The lone semicolon ends the constant list; new constants go above it, and every product
     * number they list must be unique across the whole enum or initialization of the type fails.
     */
    ;

    /**
     * Comma-separated tokens written without spaces: split(",") does not trim, so a token written
     * with a space would be registered with it and never match a lookup.
     */
    public final String productNumbers;
    /**
     * Comma-delimited categories, stored and returned as a single string; nothing in this type
     * splits or checks it.
     */
    public final String categories;
    /**
     * Passed through unchanged; the three-argument constructor also tests it for null to decide
     * whether default strategy names are supplied.
     */
    public final HandshakeOptions handshakeOptions;
    /**
     * Binary class name from Class.getName(), or null when the constant passes null explicitly or
     * is built with null options.
     */
    public final String setupStrategyClassName;
    /**
     * Class name of the strategy for the non-setup flow, assigned from the constructor's longer
     * parameter name and null under the same conditions as the setup name.
     */
    public final String nonSetupStrategyClassName;

    /**
     * Builds the union of the product-number tokens of the given models; for example, models
     * listing "1,2" and "2,3" give {"1", "2", "3"}, the shared token kept once. An empty
     * collection yields an empty set, and a null collection throws NullPointerException in the
     * for-each loop.
     */
    public static Set<String> productNumbersOf(Collection<DeviceModel2> typeSet) {
        // A new HashSet per call, so the caller owns the returned set, may change it without
        // touching any model, and gets no particular order.
        HashSet<String> keys = new HashSet<>();
        for (DeviceModel2 model : typeSet) {
            // Tokens are taken exactly as split, so including NONE in the collection adds the
            // empty string to the result.
            keys.addAll(Arrays.asList(model.productNumbers.split(",")));
        }
        return keys;
    }

    /**
     * Maps each product-number token to its model; it must stay declared above the static block,
     * because static initializers run in textual order and this null assignment would otherwise
     * wipe out the filled map.
     */
    public static Map<String, DeviceModel2> modelsByProductNumber = null;

    static {
        // Runs only after every constant has been constructed, since enum constants are
        // initialized first during the class's static initialization, so values() below is
        // complete.
        modelsByProductNumber = new HashMap<>();
        for (DeviceModel2 model : DeviceModel2.values()) {
            // split(",") drops trailing empty tokens but keeps interior ones, so a doubled comma
            // inside a list would register an empty-string key and collide with NONE.
            String[] productNumbers = model.productNumbers.split(",");
            for (String productNumber : productNumbers) {
                // put returns the previous mapping, which doubles as the duplicate check without a
                // separate containsKey call; by the time the error is raised the new model has
                // already replaced the old one.
                DeviceModel2 existing = modelsByProductNumber.put(productNumber, model);
                // A number repeated inside one constant's own list also lands here, and then both
                // names in the message are the same.
                if (existing != null) {
                    String message = "Product number " + productNumber + " for " +
                        model.name() + " already defined by " + existing.name();
                    // Thrown from a static initializer, this surfaces as
                    // ExceptionInInitializerError on first use of the enum, and later uses fail
                    // with NoClassDefFoundError, so one duplicate number makes the whole type
                    // unusable.
                    throw new IllegalArgumentException(message);
                }
            }
        }
    }

    /**
     * Shorter form used by most constants: with non-null handshakeOptions it supplies the
     * BleSetupStrategy and BleNonSetupHandshakeStrategy names, and with null options both names
     * become null.
     */
    DeviceModel2(String productNumbers, String commaDelimitedCategories,
                 HandshakeOptions handshakeOptions) {
        // Delegating with this(...) means every constant, short or long, has its fields assigned
        // in exactly one place, the five-argument constructor.
        this(productNumbers, commaDelimitedCategories, handshakeOptions,
                handshakeOptions != null ? BleSetupStrategy.class.getName() : null,
                handshakeOptions != null ? BleNonSetupHandshakeStrategy.class.getName() : null);
    }

    /**
     * Stores all five values with no validation and accepts null for each; the only check applied
     * to them is the duplicate scan of product numbers in the static block.
     */
    DeviceModel2(String productNumbers, String commaDelimitedCategories,
                 HandshakeOptions handshakeOptions,
                 String setupStrategyClassName, String nonSetupFlowHandshakeCompletedStrategyClassName) {
        this.productNumbers = productNumbers;
        this.categories = commaDelimitedCategories;
        this.handshakeOptions = handshakeOptions;
        this.setupStrategyClassName = setupStrategyClassName;
        this.nonSetupStrategyClassName = nonSetupFlowHandshakeCompletedStrategyClassName;
    }

    /**
     * Get the comma-delimited device categories for the specified product number
     */
    public static String categoriesFor(int productNumber) {
        // String.valueOf turns 2531 into the key "2531"; an int cannot carry leading zeros or
        // spaces, so it only finds tokens written in plain decimal form, and any number no
        // constant lists returns null.
        return categoriesFor(String.valueOf(productNumber));
    }

    /**
     * Get the comma-delimited device categories for the specified product number
     */
    public static String categoriesFor(String productNumber) {
        // HashMap permits a null key, so a null argument finds no entry and yields null instead of
        // throwing.
        DeviceModel2 model = modelsByProductNumber.get(productNumber);
        // Null means no constant lists this number; otherwise the category string comes back
        // unsplit, and it can be empty for constants declared without categories.
        return model != null ? model.categories : null;
    }
}
