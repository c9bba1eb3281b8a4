/*
 * Constant keys for the custom tag fields: user-defined ID3 frame descriptions, the ID3 BPM frame
 * and MP4 atom names. MP4 freeform keys are built as "----:" + issuer + ":" + description, for
 * example MP4_METER becomes "----:com.apple.iTunes:solvato_meter".
 */
package com.solvato.id3;

public class HC_ID3Tagging {

    public static final String ID3_USER_DEFINED_FRAME_METER = "solvato_meter"; //$NON-NLS-1$
    public static final String ID3_USER_DEFINED_FRAME_DANCE_STYLE = "solvato_dancestyle"; //$NON-NLS-1$
    public static final String ID3_USER_DEFINED_FRAME_VERSION = "solvato_version"; //$NON-NLS-1$
    public static final String ID3_USER_DEFINED_FRAME_LAST_PLAYED = "solvato_last_played"; //$NON-NLS-1$
    public static final String ID3_USER_DEFINED_FRAME_PLAYCOUNTER = "solvato_playcounter";

    public static final String REPLAYGAIN_TRACK_GAIN_DESCRIPTION = "replaygain_track_gain";
    public static final String REPLAYGAIN_TRACK_PEAK_DESCRIPTION = "replaygain_track_peak";

    public static final String ID3FRAME_BPM = "TBPM";

    public static final String MP4_BPM = "tmpo";
    /**
     * Two keys for the same replay gain description, one under the iTunes issuer and one under
     * com.solvato.
     */
    public static final String MP4_REPLAYGAIN_ITUNES = "----:com.apple.iTunes" + ":" + REPLAYGAIN_TRACK_GAIN_DESCRIPTION;
    public static final String MP4_REPLAYGAIN_SOLVATO = "----:com.solvato" + ":" + REPLAYGAIN_TRACK_GAIN_DESCRIPTION;

    public static final String MP4_COVER = "covr";

    /**
     * MP4_RATING is MP4_ISSUER plus MP4_RATING_ID in the same "----:" form.
     */
    public static final String MP4_RATING = "----:com.apple.iTunes:RATING WMP";
    public static final String MP4_RATING_ID = "RATING WMP";
    public static final String MP4_ISSUER = "com.apple.iTunes";

    public static final String MP4_METER = "----:com.apple.iTunes" + ":" + ID3_USER_DEFINED_FRAME_METER;
    /**
     * These three reuse the bare ID3 descriptions, without the "----:issuer:" prefix that
     * MP4_METER has.
     */
    public static final String MP4_DANCE_STYLE = ID3_USER_DEFINED_FRAME_DANCE_STYLE;
    public static final String MP4_LAST_PLAYED = ID3_USER_DEFINED_FRAME_LAST_PLAYED;
    public static final String MP4_VERSION = ID3_USER_DEFINED_FRAME_VERSION;
    
    public static final String PLAYCOUNTER_DESCRIPTION = "playcounter";
}
