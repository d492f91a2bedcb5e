/*
 * Second pass-through name for FitMessage: its constructors forward unchanged and it keeps no
 * state of its own.
 */
package com.garmin.health;

/**
 * The FIT message under the name its subclasses use; see {@link FitMessage}.
 */
public class Message extends FitMessage {
    public Message(String name, int num) {
        super(name, num);
    }

    public Message(FitMessage mesg) {
        super(mesg);
    }
}
