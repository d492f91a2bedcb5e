package com.garmin.health;

import com.garmin.android.gncs.NotificationInfo;

import java.util.List;

/**
 * Storage contract for posted notifications, queryable by id, unique key, category or package.
 * Implementations define what active, visible and removed mean.
 */
public interface NotificationStore {

  int count();

  void add(NotificationInfo info);
  void update(NotificationInfo info);
  void remove(long id);

  List<NotificationInfo> getByCategory(NotificationInfo.Category category);
  List<NotificationInfo> getActiveByCategory(NotificationInfo.Category category);
  void removeByCategory(NotificationInfo.Category category);


  int countByCategory(NotificationInfo.Category category);

  List<NotificationInfo> getByPackage(String pkg);
  List<NotificationInfo> getActiveByPackage(String pkg);

  int countByPackage(String pkg);

  List<NotificationInfo> getAll();
  List<NotificationInfo> getVisible();
  List<NotificationInfo> getRemoved();
  NotificationInfo findById(long id);
  NotificationInfo findByUniqueKey(String uniqueKey);
}
