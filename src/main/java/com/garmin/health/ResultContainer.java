/*
 * Accumulates results of one element type and forwards each added batch to registered listeners on
 * the main thread. Adds and reads lock on the container; each add posts a message carrying the new
 * items to a Handler bound to the main Looper, whose handleMessage copies the listener list under
 * the same lock and calls each listener with that array. Listeners registered before a batch is
 * handled receive it; batches already handled are not replayed to later listeners.
 */
package com.garmin.health;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;

public class ResultContainer<T> {
	private ArrayList<T> results;
	private ArrayList<ResultListener<T>> listeners;
	/**
	 * Runtime element type, needed by Array.newInstance to build correctly typed arrays for
	 * listeners.
	 */
	private Class<T> resultClass;
	
	private Handler handler = new ResultHandler();
	private static final int LOG_WHAT_RESULT = 1;
	
	/**
	 * Receives each batch added to a container. Nested, because the package's ResultListener is a
	 * different, non-generic interface.
	 */
	public interface ResultListener<T> {
		void onResults(T[] results);
	}

	public ResultContainer(Class<T> cls) {
		resultClass = cls;
		results = new ArrayList<T>();
		listeners = new ArrayList<ResultListener<T>>();
	}
	
	public void removeListener(ResultListener<T> listener) {
		synchronized(this) {
			listeners.remove(listener);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void addResult(final T result) {
		Log.v("GAL", "ResultContainer.addResult(" + result + ")");
		final T[] arr = (T[]) Array.newInstance(resultClass, 1);
		arr[0] = result;
		synchronized (this) {
			results.add(result);
		}
		handler.sendMessage(handler.obtainMessage(LOG_WHAT_RESULT, arr));
	}
	
	public int size() {
		synchronized (this) {
			return results.size();
		}
	}
	
	public void addResults(final T[] results) {
		Log.v("GAL", "ResultContainer.addResults( " + results + ")");
		synchronized (this) {		
			for (T r : results) {
				this.results.add(r);
			}
		}
		// Listeners receive the caller's own array, not a copy.
		handler.sendMessage(handler.obtainMessage(LOG_WHAT_RESULT, results));
	}

	@SuppressWarnings("unchecked")
	public void addAllResults(final Collection<? extends T> results) {
		Log.v("GAL", "ResultContainer.addResults(" + results + ")");
		synchronized(this) {
			this.results.addAll(results);
		}
		final T[] arr = (T[]) Array.newInstance(resultClass, results.size());
		results.toArray(arr);
		handler.sendMessage(handler.obtainMessage(LOG_WHAT_RESULT, arr));
	}
	
	public void addListener(final ResultListener<T> listener) {
		synchronized(this) {
			// Duplicate registrations, judged by equals, are ignored, so a listener is called once
			// per batch.
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}

	public T getResult(final int index) {
		synchronized (this) {
			return results.get(index);
		}
	}
	
	public ArrayList<T> getResults() {
		synchronized (this) {
			// Returns a snapshot copy; later adds do not change it.
			return new ArrayList<T> (results);
		}
	}
	
	
	private class ResultHandler extends Handler {
		
		public ResultHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message message) {
			if (message.what == LOG_WHAT_RESULT) {
				final T[] results = (T[]) message.obj;
				final ArrayList<ResultListener<T>> current;
				synchronized(ResultContainer.this) {
					// Copying under the lock lets listeners add or remove listeners during the
					// callback without disturbing this iteration.
					current = new ArrayList<ResultListener<T>>(listeners);
				}
				for (ResultListener<T> listener : current)
					listener.onResults(results);
			}
			super.handleMessage(message);
		}
		

	}
	
	
}
