/*
 * Asynchronous store of StoredEntry records addressed by a key, or by a key plus a provider; every
 * operation returns a ListenableFuture, so callers wait on or listen to it before relying on the
 * result.
 */
package com.garmin.health;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collection;
import java.util.List;

public interface StoredEntryRepository {
  public abstract ListenableFuture<Void> insert(StoredEntry entry);

  public abstract ListenableFuture<List<StoredEntry>> getAll(String key);

  public abstract ListenableFuture<Void> update(String key, String data);

  public abstract ListenableFuture<Void> insertAll(Collection<StoredEntry> entries);

  public abstract ListenableFuture<Void> delete(String key);

  public abstract ListenableFuture<Void> delete(String key, String provider);

  public abstract ListenableFuture<StoredEntry> get(String key, String provider);
}
