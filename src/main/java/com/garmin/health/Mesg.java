/*
 * Pass-through subclass: both constructors hand their arguments unchanged to FitMessage and add no
 * state.
 */
package com.garmin.health;

/**
 * The FIT message under the name its subclasses use; see {@link FitMessage}.
 */
public class Mesg extends FitMessage {
    public Mesg(String name, int num) {
        super(name, num);
    }

    public Mesg(FitMessage mesg) {
        super(mesg);
    }
}
