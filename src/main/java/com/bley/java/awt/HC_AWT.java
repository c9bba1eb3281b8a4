package com.bley.java.awt;

import java.awt.Color;

public class HC_AWT {

    /**
     * "rrggbb", or "aarrggbb" with alpha.
     */
    public static String colorToHEX(Color color, boolean withAlpha) {
        String hex = String.format("%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
        return withAlpha ? String.format("%02x", color.getAlpha()) + hex : hex;
    }

    /**
     * Reads what colorToHEX writes; eight digits carry the alpha.
     */
    public static Color hexStringToColor(String hex) {
        return new Color((int) Long.parseLong(hex, 16), hex.length() > 6);
    }
}
