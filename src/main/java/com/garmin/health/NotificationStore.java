package com.garmin.health;

import com.garmin.android.gncs.NotificationInfo;

import java.util.List;

/**
 * Storage contract for posted notifications, queryable by cache id, cache key, type, package or
 * group. Implementations define what active and removed mean.
 */
public interface NotificationStore {

  int getMaxCacheId();

  void insert(NotificationInfo info);
  void delete(NotificationInfo info);
  void deleteOlderThan(long pruneDate);

  List<NotificationInfo> getByType(NotificationInfo.Category category);
  List<NotificationInfo> getActiveByType(NotificationInfo.Category category);
  void deleteByType(NotificationInfo.Category category);


  int countEventsByType(NotificationInfo.Category category);

  List<NotificationInfo> getByPackageName(String pkg);
  List<NotificationInfo> getByGroupKey(String groupKey);

  int countByGroupKey(String groupKey);

  List<NotificationInfo> getAllOrderedByWhen();
  List<NotificationInfo> getActive();
  List<NotificationInfo> getRemoved();
  NotificationInfo getByCacheId(long id);
  NotificationInfo getByCacheKey(String cacheKey);

  /**
   * True when the group holds a row besides the one asking, such as a summary's members.
   */
  default boolean hasOtherGroupMembers(String groupKey) {
    return countByGroupKey(groupKey) > 1;
  }

  /**
   * The first row stored for the group, or null.
   */
  default NotificationInfo findFirstByGroupKey(String groupKey) {
    List<NotificationInfo> group = getByGroupKey(groupKey);
    return group.isEmpty() ? null : group.get(0);
  }
}
