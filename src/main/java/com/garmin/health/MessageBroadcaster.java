/*
 * Dispatches decoded FIT messages to arbitrary listener objects by reflection. A source feeds
 * every message into addField, which inspects each registered listener's interface methods and
 * invokes those whose parameter type matches the message. Message classes are matched by the
 * global number of a fresh instance, cached statically for all broadcasters.
 */
package com.garmin.health;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each message to the listeners of that message's type. A listener's methods each take one
 * message class: such a method receives the messages of that class's global number, built as that
 * class. A method that takes FitMessage or Mesg receives every message. The messages come from
 * the source (a decoder) or from addField; definition listeners are handed to the source.
 */
public abstract class MessageBroadcaster {
    private final MessageSource source;
    /**
     * Registration order is delivery order, and duplicates are rejected by equals.
     */
    private final List<Object> listeners = new ArrayList<Object>();
    /** Global message number of each typed message class, found once per class. */
    private static final Map<Class<?>, Integer> NUMBERS = new HashMap<Class<?>, Integer>();

    /**
     * With no source, messages arrive only through direct addField calls, and definition listeners
     * are not forwarded anywhere.
     */
    protected MessageBroadcaster() {
        this.source = null;
    }

    protected MessageBroadcaster(MessageSource source) {
        this.source = source;
        // The cast decides which of the two addListener overloads receives the method reference.
        source.addListener((FitMessageListener) this::addField);
    }

    public void addListener(Object listener) {
        // A definition listener goes to the source on every call, even when it is already in the
        // list below. A null listener matches neither test and is ignored.
        if (listener instanceof MessageDefinitionListener && source != null) {
            source.addListener((MessageDefinitionListener) listener);
        }
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Decodes the stream and hands its messages on; a broken file throws ProtocolException. */
    public boolean read(InputStream in) {
        return source.read(in);
    }

    /** Hands the message to the listeners of its type. */
    public void addField(FitMessage message) {
        // Iterating a copy lets a listener register others during delivery without a
        // ConcurrentModificationException. Those new listeners receive only later messages.
        for (Object listener : new ArrayList<Object>(listeners)) {
            for (Method method : messageMethods(listener.getClass())) {
                Class<?> type = method.getParameterTypes()[0];
                FitMessage argument;
                // Example: for a listener method taking MaxMetDataMessage and a message numbered
                // 229, numberOf gives 229, because that class's no-arg constructor calls
                // createMesg(229). build then wraps the message in a new MaxMetDataMessage.
                if (type == FitMessage.class || type == Mesg.class) {
                    argument = message;
                } else if (numberOf(type) == message.getGlobalNum()) {
                    argument = build(type, message);
                } else {
                    continue;
                }
                try {
                    method.invoke(listener, argument);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    // A listener's unchecked exception surfaces unwrapped and stops delivery of
                    // this message to every later method and listener. Checked exceptions are
                    // wrapped in IllegalStateException.
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    throw new IllegalStateException(cause);
                }
            }
        }
    }

    /** The abstract interface methods of the listener that take one message. */
    private static List<Method> messageMethods(Class<?> listenerClass) {
        List<Method> methods = new ArrayList<Method>();
        // Walks the class and its superclasses. getMethods on each interface also returns methods
        // inherited from superinterfaces. Default methods are skipped because they are not
        // abstract, and methods declared only on the class never qualify.
        for (Class<?> type = listenerClass; type != null; type = type.getSuperclass()) {
            for (Class<?> anInterface : type.getInterfaces()) {
                for (Method method : anInterface.getMethods()) {
                    if (Modifier.isAbstract(method.getModifiers()) && method.getParameterCount() == 1
                            && FitMessage.class.isAssignableFrom(method.getParameterTypes()[0])) {
                        methods.add(method);
                    }
                }
            }
        }
        return methods;
    }

    /**
     * static synchronized locks on MessageBroadcaster.class, which guards the shared NUMBERS map
     * across all instances and threads.
     */
    private static synchronized int numberOf(Class<?> type) {
        Integer number = NUMBERS.get(type);
        if (number == null) {
            try {
                number = ((FitMessage) type.getConstructor().newInstance()).getGlobalNum();
            } catch (ReflectiveOperationException e) {
                // A class without a public no-arg constructor caches 0xFFFF, so its methods
                // receive only messages with that number.
                number = MesgNum.INVALID;
            }
            NUMBERS.put(type, number);
        }
        return number;
    }

    private static FitMessage build(Class<?> type, FitMessage message) {
        // getConstructors has no defined order, so the first public one-argument constructor found
        // that accepts the message is used. If none accepts it, build throws.
        for (Constructor<?> constructor : type.getConstructors()) {
            Class<?>[] parameters = constructor.getParameterTypes();
            if (parameters.length == 1 && parameters[0].isInstance(message)) {
                try {
                    return (FitMessage) constructor.newInstance(message);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("No message constructor in " + type.getName());
    }
}
