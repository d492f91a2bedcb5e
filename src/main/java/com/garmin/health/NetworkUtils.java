/*
 * Static helpers built on Android system services: they classify the current connection into a
 * NetworkType, report whether any network is connected, check and complete URLs, and estimate
 * download time. The single-size estimateDownloadTimeMs calls getNetworkType and passes the result
 * to the overload, which picks a per-type speed and divides the size by it.
 */
package com.garmin.health;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkUtils {
    public static final int WIFI_SPEED = 375000;
    public static final int UMTS_SPEED = 125000;
    public static final int CDMA_SPEED = 125000;
    public static final int EDGE_SPEED = 12500;
    public static final int EVDO_0_SPEED = 64000;
    public static final int EVDO_A_SPEED = 64000;
    public static final int XRTT_SPEED = 125000;
    public static final int HSDPA_SPEED = 125000;
    public static final int HSUPA_SPEED = 125000;
    public static final int HSPA_SPEED = 125000;
    public static final int DEFAULT_MOBILE_SPEED = 125000;
    public static final int UNKNOWN_SPEED_DIVISOR = 1;
    public static Matcher URL_MATCHER = Pattern.compile("(https?://).+").matcher("");

    public static NetworkType getNetworkType(Context aContext) {
        TelephonyManager oTelephonyManager = (TelephonyManager)aContext.getSystemService("phone");
        // Data state 2 is TelephonyManager.DATA_CONNECTED, and codes 1 to 10 are
        // TelephonyManager's NETWORK_TYPE_GPRS through NETWORK_TYPE_HSPA. Any other code, or
        // mobile data that is not connected, falls through to the Wi-Fi check.
        if (2 == oTelephonyManager.getDataState()) {
            switch(oTelephonyManager.getNetworkType()) {
                case 1:
                    return NetworkType.GPRS;
                case 2:
                    return NetworkType.EDGE;
                case 3:
                    return NetworkType.UMTS;
                case 4:
                    return NetworkType.CDMA;
                case 5:
                    return NetworkType.EVDO_0;
                case 6:
                    return NetworkType.EVDO_A;
                case 7:
                    return NetworkType.XRTT;
                case 8:
                    return NetworkType.HSDPA;
                case 9:
                    return NetworkType.HSUPA;
                case 10:
                    return NetworkType.HSPA;
            }
        }

        WifiManager oWifiManager = (WifiManager)aContext.getSystemService("wifi");
        // Reports WIFI when Wi-Fi is enabled and connection info is non-null, and UNKNOWN
        // otherwise.
        return oWifiManager.isWifiEnabled() && oWifiManager.getConnectionInfo() != null ? NetworkType.WIFI : NetworkType.UNKNOWN;
    }

    /**
     * Returns false for a null context or when there is no active network.
     */
    public static boolean isNetworkConnected(Context aContext) {
        if (aContext == null) {
            return false;
        } else {
            ConnectivityManager oConnectivityManager = (ConnectivityManager)aContext.getSystemService("connectivity");
            NetworkInfo oNetworkInfo = oConnectivityManager.getActiveNetworkInfo();
            return oNetworkInfo != null && oNetworkInfo.isConnected();
        }
    }

    public static boolean isValidUrl(String aUrl) {
        // Null or empty input returns false before the WEB_URL pattern runs.
        return !TextUtils.isEmpty(aUrl) && Patterns.WEB_URL.matcher(aUrl).matches();
    }

    public static long estimateDownloadTimeMs(Context aContext, long aFilesize) {
        NetworkType type = getNetworkType(aContext);
        return estimateDownloadTimeMs(aContext, type, aFilesize);
    }

    public static long estimateDownloadTimeMs(Context aContext, NetworkType aNetworkType, long aFilesize) {
        // A size of zero or less, or an UNKNOWN type, yields -1.
        if (aFilesize > 0L && aNetworkType != NetworkType.UNKNOWN) {
            int speed;
            switch(aNetworkType) {
                case GPRS:
                case UMTS:
                case CDMA:
                case XRTT:
                case HSDPA:
                case HSUPA:
                case HSPA:
                    speed = 125000;
                    break;
                case EDGE:
                    speed = 12500;
                    break;
                case EVDO_0:
                case EVDO_A:
                    speed = 64000;
                    break;
                case WIFI:
                    speed = 375000;
                    break;
                default:
                    speed = 1;
            }

            // The integer division happens before the multiply, so the result is truncated to
            // whole seconds. On WIFI a size of 1,000,000 gives 1,000,000 / 375000 = 2, which
            // becomes 2000, and any size below the speed gives 0.
            return aFilesize / (long)speed * 1000L;
        } else {
            return -1L;
        }
    }

    public static String ensureHttpScheme(String aURI) {
        return URL_MATCHER.reset(aURI).matches() ? aURI : "http://" + aURI;
    }

    public static enum NetworkType {
        UNKNOWN,
        GPRS,
        EDGE,
        UMTS,
        CDMA,
        EVDO_0,
        EVDO_A,
        XRTT,
        HSDPA,
        HSUPA,
        HSPA,
        WIFI
    }
}
