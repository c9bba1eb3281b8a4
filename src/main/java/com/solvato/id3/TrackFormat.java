/*
 * Track number formats, each with a numeric ID, a display label and a pattern using the $track and
 * $totaltracks placeholders; getTrackFormatByID maps a stored ID back to its constant.
 */
package com.solvato.id3;

public enum TrackFormat {
    TRACKFORMAT_1OF20_OPTIONALLY(0,"1(/20)","$track(/$totaltracks)"),
    TRACKFORMAT_1(1,"1","$track"),
    TRACKFORMAT_1OF20(2,"1/20","$track/$totaltracks"),
    /**
     * Custom uses ID 99 and shares its pattern with the first format.
     */
    TRACKFORMAT_CUSTOM(99,"custom","$track(/$totaltracks)");
    
    public int id;
    public String name;
    public String pattern;

    private TrackFormat (int id, String name, String pattern) {
        this.id=id;
        this.name = name;
        this.pattern = pattern;
    }

    public String toString() {
        return name;
    }
    
    /**
     * Null for any unknown ID, for example 3.
     */
    public static TrackFormat getTrackFormatByID(int id) {
        for (TrackFormat tf : TrackFormat.values()) {
            if (tf.id==id)
                return tf;
        }
        return null;
    }
}
