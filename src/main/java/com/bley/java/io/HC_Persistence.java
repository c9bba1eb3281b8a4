package com.bley.java.io;

import java.io.File;

public class HC_Persistence {

    /**
     * The extension of the file name without the dot, or null when the name has none.
     */
    public static String getExtension(String fileName) {
        String name = new File(fileName).getName();
        int index = name.lastIndexOf('.');
        if (index < 0)
            return null;
        return name.substring(index + 1);
    }

    public static String getExtension(File file) {
        return getExtension(file.getName());
    }
}
