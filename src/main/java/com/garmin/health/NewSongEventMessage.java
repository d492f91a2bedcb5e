/*
 * Typed wrapper over the FIT message numbered 243, new_song_event, describing a song with a
 * timestamp, start time, length and tempo, plus title, artist and genre strings, a checksum and a
 * pad byte. The string fields are arrays with indexed get, set and count methods, while the
 * numeric fields sit at index 0. Every accessor forwards its field number, its index and 0xFFFF to
 * the generic FitMessage methods.
 */
package com.garmin.health;

/**
 * New_Song_Event fit encodable message
 */
public class NewSongEventMessage extends FitMessage
{

    public static final int TIMESTAMP = 0;
    public static final int SONG_START_TIME = 1;
    public static final int TITLE = 2;
    public static final int ARTIST = 3;
    public static final int GENRE = 4;
    public static final int LENGTH = 5;
    public static final int TEMPO = 6;
    public static final int CHECKSUM = 252;
    public static final int PAD = 251;

    protected static final FitMessage NEW_SONG_SCHEMA;
    static {
        // Schema units: timestamp, song_start_time and length are in seconds, and tempo is in
        // beats per minute.
        NEW_SONG_SCHEMA = new FitMessage("new_song_event", 243);
        NEW_SONG_SCHEMA.addField(new FieldDefinition("timestamp", 0, 134, 1, 0, "s", false, FieldTypes.FieldType.DATE_TIME));
        NEW_SONG_SCHEMA.addField(new FieldDefinition("song_start_time", 1, 132, 1, 0, "s", false, FieldTypes.FieldType.UINT16));
        NEW_SONG_SCHEMA.addField(new FieldDefinition("title", 2, 7, 1, 0, "", false, FieldTypes.FieldType.STRING));
        NEW_SONG_SCHEMA.addField(new FieldDefinition("artist", 3, 7, 1, 0, "", false, FieldTypes.FieldType.STRING));
        NEW_SONG_SCHEMA.addField(new FieldDefinition("genre", 4, 7, 1, 0, "", false, FieldTypes.FieldType.STRING));
        NEW_SONG_SCHEMA.addField(new FieldDefinition("length", 5, 132, 1, 0, "s", false, FieldTypes.FieldType.UINT16));
        NEW_SONG_SCHEMA.addField(new FieldDefinition("tempo", 6, 132, 1, 0, "bpm", false, FieldTypes.FieldType.UINT16));
        NEW_SONG_SCHEMA.addField(new FieldDefinition("checksum", 252, 2, 1, 0, "", false, FieldTypes.FieldType.CHECKSUM));
        NEW_SONG_SCHEMA.addField(new FieldDefinition("pad", 251, 13, 1, 0, "", false, FieldTypes.FieldType.BYTE));
    }

    public NewSongEventMessage() {
        // Looks up the message type by 243, the number the schema uses.
        super(MessageTypes2.forMessageNumber(243));
    }

    public String getTitleAt(int index) {
        // index picks one of the title strings, and getTitleCount gives their count.
        return getStringValue(TITLE, index, 0xFFFF);
    }

    public void setTimestamp(DateTime2 Timestamp){
        // Stores the raw value from DateTime2.getTimestamp, so Timestamp must be non-null.
        setValue(TIMESTAMP, 0, Timestamp.getTimestamp(), 0xFFFF);
    }


    public void setSongStartTime(Integer SongStartTime){
        setValue(SONG_START_TIME, 0, SongStartTime, 0xFFFF);
    }


    public void setTempo(Integer Tempo){
        setValue(TEMPO, 0, Tempo, 0xFFFF);
    }

    public DateTime2 getTimestamp(){
        // Reads the stored raw long and turns it back into a DateTime2 with toDate.
        return toDate(getLongValueAt(TIMESTAMP, 0, 0xFFFF));
    }


    public String[] getArtists(){
        return getStringArray(ARTIST, 0xFFFF);
    }


    public void setGenreAt(int index, String Genre){
        // Writes one genre string at the given index of the genre array.
        setValue(GENRE, index, Genre, 0xFFFF);
    }


    public void setTitleAt(int index, String Title){
        setValue(TITLE, index, Title, 0xFFFF);
    }


    public Integer getLength(){
        // Length in seconds, per the schema unit.
        return getIntegerValue(LENGTH, 0, 0xFFFF);
    }

    public int getArtistCount() {
        return getCount(ARTIST, 0xFFFF);
    }

    public int getGenreCount() {
        return getCount(GENRE, 0xFFFF);
    }

    public int getTitleCount() {
        return getCount(TITLE, 0xFFFF);
    }


    public Byte getPad(){
        return getByteValueAt(PAD, 0, 0xFFFF);
    }


    public Integer getSongStartTime(){
        // Start time in seconds, per the schema unit.
        return getIntegerValue(SONG_START_TIME, 0, 0xFFFF);
    }


    public Integer getTempo(){
        // Tempo in beats per minute.
        return getIntegerValue(TEMPO, 0, 0xFFFF);
    }


    public String [] getTitles(){
        // Returns the whole title array, whereas getTitleAt returns one element.
        return getStringArray(TITLE, 0xFFFF);
    }

    public String getArtistAt(int index) {
        return getStringValue(ARTIST, index, 0xFFFF);
    }

    public String getGenreAt(int index) {
        return getStringValue(GENRE, index, 0xFFFF);
    }

    public NewSongEventMessage(FitMessage message) {
        super(message);
    }

    public void setLength(Integer Length){
        setValue(LENGTH, 0, Length, 0xFFFF);
    }


    public void setChecksum(Short Checksum){
        setValue(CHECKSUM, 0, Checksum, 0xFFFF);
    }


    public void setArtistAt(int index, String Artist){
        // Writes one artist string at the given index.
        setValue(ARTIST, index, Artist, 0xFFFF);
    }


    public Short getChecksum(){
        return getShortValue(CHECKSUM, 0, 0xFFFF);
    }


    public String[] getGenres(){
        // Returns the whole genre array; getGenreAt returns one element.
        return getStringArray(GENRE, 0xFFFF);
    }

    public void setPad(Byte Pad){
        setValue(PAD, 0, Pad, 0xFFFF);
    }

}
