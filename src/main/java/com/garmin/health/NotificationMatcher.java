/*
 * Decides whether two notifications count as the same one. Matcher subclasses are registered in a
 * static map under the key packageId:version, and getMatcher builds a fresh instance by
 * reflection, falling back to one shared default matcher. The default isMatch requires an equal
 * title, subtitle and message and, when asked, timestamps less than 60 seconds apart.
 */
package com.garmin.health;

import com.garmin.android.gncs.NotificationInfo;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class NotificationMatcher
{
    protected static final int TIME_WINDOW_MS = 60000;

    private static final Map<String, Class<? extends NotificationMatcher>> matcherClasses = new HashMap<>();
    private static final NotificationMatcher DEFAULT_MATCHER = new NotificationMatcher();

    public static NotificationMatcher getMatcher(String packageId, int version)
    {
        Class<? extends NotificationMatcher> matcherClass = matcherClasses.get(packageId + ":" + version);
        if(matcherClass == null)
        {
            // Falls back to version 0: when "com.example.app:3" is missing, it tries
            // "com.example.app:0".
            matcherClass = matcherClasses.get(packageId + ":" + 0);
        }
        NotificationMatcher matcher = null;
        if(matcherClass != null)
        {
            try
            {
                // Needs a public no-argument constructor. Any reflection failure is logged and
                // yields the default matcher.
                Constructor<? extends NotificationMatcher> constructor = matcherClass.getConstructor();
                matcher = constructor.newInstance();
            }
            catch(Exception e)
            {
                GncsCoreUtil.logException(e);
                matcher = null;
            }
        }
        return matcher == null ? DEFAULT_MATCHER : matcher;
    }

    public static void registerMatcher(String packageId, int version, Class<? extends NotificationMatcher> matcherClass)
    {
        // Registering the same package and version again replaces the earlier class.
        matcherClasses.put(packageId + ":" + version, matcherClass);
    }

    public static boolean isSimilarNotification(NotificationInfo info1, NotificationInfo info2, boolean checkRemoveTime)
    {
        // Selects the matcher from info1's package at version 0 only.
        return getMatcher(info1.packageName, 0).isMatch(info1, info2, checkRemoveTime);
    }

    public boolean isMatch(NotificationInfo info1, NotificationInfo info2, boolean checkRemoveTime)
    {
        // Objects.equals treats two nulls as equal. With checkRemoveTime false, the time window is
        // skipped.
        return  (!checkRemoveTime || isWithinTimeWindow(info1, info2)) &&
                Objects.equals(info1.title, info2.title) &&
                Objects.equals(info1.subTitle, info2.subTitle) &&
                Objects.equals(info1.message, info2.message);
    }

    protected boolean isWithinTimeWindow(NotificationInfo info1, NotificationInfo info2)
    {
        long timeDelta = Math.abs(info1.when - info2.when);
        // A strict bound: when values of 1000 and 61000 differ by exactly 60000 and do not match,
        // while 1000 and 60999 do.
        return timeDelta < TIME_WINDOW_MS;
    }
}
