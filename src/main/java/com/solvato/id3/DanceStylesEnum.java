package com.solvato.id3;

/**
 * The built-in dance styles; name is the text shown and stored in the tag.
 */
public enum DanceStylesEnum {
    CHA_CHA_CHA("Cha Cha Cha"),
    DISCOFOX("Discofox"),
    JIVE("Jive"),
    PASO_DOBLE("Paso Doble"),
    QUICKSTEP("Quickstep"),
    RUMBA("Rumba"),
    SAMBA("Samba"),
    SLOW_FOXTROT("Slow Foxtrot"),
    SLOW_WALTZ("Slow Waltz"),
    TANGO("Tango"),
    VIENNESE_WALTZ("Viennese Waltz");

    public String name;

    private DanceStylesEnum(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
