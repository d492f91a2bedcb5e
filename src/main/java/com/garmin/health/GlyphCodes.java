/*
 * Holds named char constants for code points in the Unicode Private Use Area, whose appearance
 * depends on the font that renders them.
 */
package com.garmin.health;

public class GlyphCodes {
    /**
     * Each name repeats its own hex code point, so changing a value means renaming its constant.
     * The values skip some code points, such as E08A through E08D, so one constant cannot be
     * derived from another by adding an offset.
     */
    public static final char GLYPH_E080 = '\ue080';
    public static final char GLYPH_E081 = '\ue081';
    public static final char GLYPH_E082 = '\ue082';
    public static final char GLYPH_E083 = '\ue083';
    public static final char GLYPH_E084 = '\ue084';
    public static final char GLYPH_E085 = '\ue085';
    public static final char GLYPH_E086 = '\ue086';
    public static final char GLYPH_E087 = '\ue087';
    public static final char GLYPH_E088 = '\ue088';
    public static final char GLYPH_E089 = '\ue089';
    public static final char GLYPH_E08E = '\ue08e';
    public static final char GLYPH_E090 = '\ue090';
    public static final char GLYPH_E093 = '\ue093';
    public static final char GLYPH_E097 = '\ue097';
    public static final char GLYPH_E09B = '\ue09b';
    public static final char GLYPH_E09D = '\ue09d';
    public static final char GLYPH_E09E = '\ue09e';
    public static final char GLYPH_E09F = '\ue09f';
    public static final char GLYPH_E0AA = '\ue0aa';
    public static final char GLYPH_E0AC = '\ue0ac';
    public static final char GLYPH_E0B5 = '\ue0b5';
    public static final char GLYPH_E0B7 = '\ue0b7';
    public static final char GLYPH_E0B8 = '\ue0b8';
    public static final char GLYPH_E0B9 = '\ue0b9';
    public static final char GLYPH_E0BA = '\ue0ba';
    public static final char GLYPH_E0BB = '\ue0bb';
}
