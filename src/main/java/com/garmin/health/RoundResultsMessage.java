/*
 * Defines the field layout of one message kind and wraps it in typed setters and getters. The
 * static block registers fourteen field definitions on the shared ROUND_RESULTS_TYPE, each with a
 * name, the field number held in the matching constant, and a FitProfile field type. Every
 * accessor then reads or writes index 0 of the field whose constant it names. Scores and counts
 * use boxed Short or Integer, the player name a String, and the timestamp goes through DateTime2
 * in both directions.
 */
package com.garmin.health;

/**
 * Message for type 191.
 */
public class RoundResultsMessage extends FitMessage {

    /**
     * Player data use numbers 0 to 10, while timestamp, checksum and pad use 253, 252 and 251;
     * each constant is both the field number in a definition below and the key its accessors pass.
     */
    public static final int TIMESTAMP_FIELD_NUM = 253;
    public static final int PLAYER_NAME = 0;
    public static final int PLAYER_INDEX = 1;
    public static final int OUT_SCORE = 2;
    public static final int IN_SCORE = 3;
    public static final int TOTAL_SCORE = 4;
    public static final int TOTAL_HANDICAP_SCORE = 5;
    public static final int TOTAL_GAME_SCORE = 6;
    public static final int FAIRWAYS_HIT = 7;
    public static final int GIR_COUNT = 8;
    public static final int TOTAL_PUTTS = 9;
    public static final int PLAYER_COUNT = 10;
    public static final int CHECKSUM = 252;
    public static final int PAD = 251;

    /**
     * Created once when the class loads and shared by all instances; the static block that follows
     * adds its fields, so the layout is complete before any constructor runs.
     */
    protected static final FitMessage ROUND_RESULTS_TYPE = new FitMessage("round_results", 191);

    static {
        // Only the timestamp gives a unit string, "s"; every field passes 1.0, 0.0 and false in
        // the same positions, and the third argument repeats for fields of the same FitProfile
        // type, such as every UINT8 field.
        ROUND_RESULTS_TYPE.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD_NUM, 134, 1.0, 0.0, "s", false, FitProfile.FieldType.DATE_TIME));
        ROUND_RESULTS_TYPE.addField(new FieldDefinition("player_name", PLAYER_NAME, 7, 1.0, 0.0, "", false, FitProfile.FieldType.STRING));
        ROUND_RESULTS_TYPE.addField(new FieldDefinition("player_index", PLAYER_INDEX, 2, 1.0, 0.0, "", false, FitProfile.FieldType.UINT8));
        ROUND_RESULTS_TYPE.addField(new FieldDefinition("out_score", OUT_SCORE, 2, 1.0, 0.0, "", false, FitProfile.FieldType.UINT8));
        ROUND_RESULTS_TYPE.addField(new FieldDefinition("in_score", IN_SCORE, 2, 1.0, 0.0, "", false, FitProfile.FieldType.UINT8));
        ROUND_RESULTS_TYPE.addField(new FieldDefinition("total_score", TOTAL_SCORE, 132, 1.0, 0.0, "", false, FitProfile.FieldType.UINT16));
        ROUND_RESULTS_TYPE.addField(new FieldDefinition("total_handicap_score", TOTAL_HANDICAP_SCORE, 132, 1.0, 0.0, "", false, FitProfile.FieldType.UINT16));
        ROUND_RESULTS_TYPE.addField(new FieldDefinition("total_game_score", TOTAL_GAME_SCORE, 131, 1.0, 0.0, "", false, FitProfile.FieldType.SINT16));
        ROUND_RESULTS_TYPE.addField(new FieldDefinition("fairways_hit", FAIRWAYS_HIT, 2, 1.0, 0.0, "", false, FitProfile.FieldType.UINT8));
        ROUND_RESULTS_TYPE.addField(new FieldDefinition("gir_count", GIR_COUNT, 2, 1.0, 0.0, "", false, FitProfile.FieldType.UINT8));
        ROUND_RESULTS_TYPE.addField(new FieldDefinition("total_putts", TOTAL_PUTTS, 2, 1.0, 0.0, "", false, FitProfile.FieldType.UINT8));
        ROUND_RESULTS_TYPE.addField(new FieldDefinition("player_count", PLAYER_COUNT, 2, 1.0, 0.0, "", false, FitProfile.FieldType.UINT8));
        ROUND_RESULTS_TYPE.addField(new FieldDefinition("checksum", CHECKSUM, 2, 1.0, 0.0, "", false, FitProfile.FieldType.CHECKSUM));
        ROUND_RESULTS_TYPE.addField(new FieldDefinition("pad", PAD, 13, 1.0, 0.0, "", false, FitProfile.FieldType.BYTE));
    }

    /**
     * Builds the message through ConfigIds.createMessage with 191, the same number
     * ROUND_RESULTS_TYPE is registered under.
     */
    public RoundResultsMessage() {
        super(ConfigIds.createMessage(191));
    }

    /**
     * Lets an already built FitMessage be handled through the typed accessors of this class.
     */
    public RoundResultsMessage(FitMessage mesg) {
        super(mesg);
    }

    public void setTimestamp(DateTime2 timestamp) {
        // Stores the value DateTime2.getTimestamp returns; getTimestamp later turns the stored
        // long back into a DateTime2 with toDate.
        setValue(TIMESTAMP_FIELD_NUM, 0, timestamp.getTimestamp(), 0xFFFF);
    }

    public void setPlayerIndex(Short playerindex) {
        // For example, setPlayerIndex((short) 2) writes 2 to field 1 at index 0, the same field
        // and index getPlayerIndex reads.
        setValue(PLAYER_INDEX, 0, playerindex, 0xFFFF);
    }

    public void setOutScore(Short outscore) {
        setValue(OUT_SCORE, 0, outscore, 0xFFFF);
    }

    public void setInScore(Short inscore) {
        setValue(IN_SCORE, 0, inscore, 0xFFFF);
    }

    public void setPlayerName(String playername) {
        setValue(PLAYER_NAME, 0, playername, 0xFFFF);
    }

    public void setTotalScore(Integer totalscore) {
        // Takes Integer because the field is UINT16, whose range of 0 to 65535 does not fit in a
        // Short; the UINT8 fields take Short instead.
        setValue(TOTAL_SCORE, 0, totalscore, 0xFFFF);
    }

    public void setTotalHandicapScore(Integer totalhandicapscore) {
        setValue(TOTAL_HANDICAP_SCORE, 0, totalhandicapscore, 0xFFFF);
    }

    public void setTotalGameScore(Short totalgamescore) {
        // The field is SINT16, so the game score can be negative, and a Short holds its full
        // range.
        setValue(TOTAL_GAME_SCORE, 0, totalgamescore, 0xFFFF);
    }

    public void setFairwaysHit(Short fairwayshit) {
        setValue(FAIRWAYS_HIT, 0, fairwayshit, 0xFFFF);
    }

    public void setGirCount(Short gircount) {
        setValue(GIR_COUNT, 0, gircount, 0xFFFF);
    }

    public void setTotalPutts(Short totalputts) {
        setValue(TOTAL_PUTTS, 0, totalputts, 0xFFFF);
    }

    public void setPlayerCount(Short playercount) {
        setValue(PLAYER_COUNT, 0, playercount, 0xFFFF);
    }

    public void setChecksum(Short checksum) {
        setValue(CHECKSUM, 0, checksum, 0xFFFF);
    }

    public void setPad(Byte pad) {
        // The pad field is written here and read back by getPad as a single Byte at index 0.
        setValue(PAD, 0, pad, 0xFFFF);
    }

    public DateTime2 getTimestamp() {
        // Reads the timestamp as a long and converts it with toDate, the reverse of what
        // setTimestamp stores.
        return toDate(getLongValueAt(TIMESTAMP_FIELD_NUM, 0, 0xFFFF));

    }

    public Short getPlayerIndex() {

        return getShortValue(PLAYER_INDEX, 0, 0xFFFF);
    }

    public Short getOutScore() {

        return getShortValue(OUT_SCORE, 0, 0xFFFF);
    }

    public Short getInScore() {

        return getShortValue(IN_SCORE, 0, 0xFFFF);
    }

    public String getPlayerName() {

        return getStringValue(PLAYER_NAME, 0, 0xFFFF);
    }

    public Integer getTotalScore() {

        // Returns an Integer to match setTotalScore, so a UINT16 value above 32767 keeps its sign.
        return getIntegerValue(TOTAL_SCORE, 0, 0xFFFF);
    }

    public Integer getTotalHandicapScore() {

        return getIntegerValue(TOTAL_HANDICAP_SCORE, 0, 0xFFFF);
    }

    public Short getTotalGameScore() {

        return getShortValue(TOTAL_GAME_SCORE, 0, 0xFFFF);
    }

    public Short getFairwaysHit() {

        return getShortValue(FAIRWAYS_HIT, 0, 0xFFFF);
    }

    public Short getGirCount() {

        return getShortValue(GIR_COUNT, 0, 0xFFFF);
    }

    public Short getTotalPutts() {

        return getShortValue(TOTAL_PUTTS, 0, 0xFFFF);

    }

    public Short getPlayerCount() {

        return getShortValue(PLAYER_COUNT, 0, 0xFFFF);
    }

    public Short getChecksum() {

        return getShortValue(CHECKSUM, 0, 0xFFFF);
    }

    public Byte getPad() {

        return getByteValueAt(PAD, 0, 0xFFFF);
    }
}
