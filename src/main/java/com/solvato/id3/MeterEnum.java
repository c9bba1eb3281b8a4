/*
 * Lists time signatures, each with a numeric ID, a display name, the string stored in tags, its
 * numerator and a type code. Lookups map a stored ID or a tag string back to a constant, returning
 * null when nothing matches.
 */
package com.solvato.id3;

public enum MeterEnum {
    // erkennbarer geradzahliger rhSeq
    METER_DEFAULT(0, MeterEnum.TYPE_ODD, "", " ", -1),
    METER_ODD_4_4(1,MeterEnum.TYPE_ODD,"4/4","4/4",4),
    METER_EVEN_3_4(2,MeterEnum.TYPE_ODD,"3/4","3/4",3),
    METER_ODD_6_8(3,MeterEnum.TYPE_ODD,"6/8","6/8",6),
    METER_ODD_2_4(4,MeterEnum.TYPE_ODD,"2/4","2/4",2),
    METER_ODD_6_4(5,MeterEnum.TYPE_ODD,"6/4","6/4",6),
    // erkennbarer ungeradzahliger rhSeq
    METER_EVEN_3_8(6,MeterEnum.TYPE_EVEN,"3/8","3/8",3),
    METER_EVEN_5_4(7,MeterEnum.TYPE_EVEN,"5/4","5/4",5),
    METER_EVEN_5_8(8,MeterEnum.TYPE_EVEN,"5/8","5/8",5),
    METER_EVEN_7_8(9,MeterEnum.TYPE_EVEN,"7/8","7/8",7);
    
    public int id;
    public String id3Value;
    public int numerator;
    public String name;
    public int type;
    public static final int TYPE_ODD = 0;
    public static final int TYPE_EVEN = 1;
    
    private MeterEnum(int id, int type, String name, String id3Value, int numerator) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.id3Value = id3Value;
        this.numerator = numerator;
    }
    
    public String toString() {
        return name;
    }
    
    /**
     * Null for an ID no constant has, for example 10.
     */
    public static MeterEnum getMeterFromID(int id) {
        for (MeterEnum meter : MeterEnum.values()) {
            if (meter.id == id)
                return meter;
        }
        return null;
    }
    
    /**
     * Null in gives null out; an unmatched string returns NO_METER_VALUE, which is also null, and
     * "" does not match the default because its tag value is " ".
     */
    public static MeterEnum getMeterFromID3Value(String id3Value) {
        if (id3Value == null)
            return null;
        
        for (MeterEnum meter : MeterEnum.values()) {
            if (meter.id3Value.equals(id3Value))
                return meter;
        }
        return FileArchiveFileMetaInfo_IF.NO_METER_VALUE;
    }

	/**
	 * Returns the first digit character as a string, for example "3/4" gives "3" and "abc" gives
	 * ""; a null argument throws NullPointerException.
	 */
	public static String extractFirstDigit(String s) {
	    for ( char c : s.toCharArray()) {
	        if(Character.isDigit(c))
	          return ""+c;
	    }
		return "";
	}
    
}
