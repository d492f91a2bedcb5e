package com.garmin.health;

import java.util.ArrayList;
import java.util.List;

/**
 * A message broadcaster that collects added messages and reports them to its listeners, passing them on
 * to the base broadcaster only when notifyFieldsReady() is called.
 */
public class MessageFieldList extends MessageBroadcaster {
  /**
   * Messages are held here until notifyFieldsReady forwards them to the base broadcaster.
   */
  private final List<FitMessage> fieldDefinitions = new ArrayList<>();
  private final List<FitMessageListener> fieldListeners = new ArrayList<>();

  public MessageFieldList() {}

  public void addListener(FitMessageListener listener) {
    fieldListeners.add(listener);
  }

  /**
   * Listeners receive the whole batch before the base sees it. The buffer is never cleared, so
   * each call repeats every message collected so far.
   */
  public void notifyFieldsReady() {
    for (FitMessageListener listener : fieldListeners) {
      listener.onMessages(fieldDefinitions);
    }

    for (FitMessage def : fieldDefinitions) {
      super.addField(def);
    }
  }

  @Override
  public void addField(FitMessage newField) {
    // Listeners are told at once, but the base broadcaster is not told until notifyFieldsReady.
    fieldDefinitions.add(newField);
    for (FitMessageListener listener : fieldListeners) {
      listener.onMessage(newField);
    }
  }

  public MessageFieldList(MessageSource source) {
    super(source);
  }
}
