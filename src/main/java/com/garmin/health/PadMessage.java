package com.garmin.health;

/**
 * Message number 105 ("pad"). No fields are added to padDefinition in this class.
 */
public class PadMessage extends FitMessage {

    protected static final FitMessage padDefinition = new FitMessage("pad", 105);

    /**
     * Construct PadMessage
     */
    public PadMessage()
    {
        super(FitMessageFactory.create(105));
    }

    /**
     * Construct PadMessage
     *
     * @param mesg message to get values from
     */
    public PadMessage( FitMessage mesg )
    {
        super( mesg );
    }

}
