package com.bley.java.io;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import mslinks.ShellLink;

public class FileOperations_HC {

    private static final Logger logger = Logger.getLogger(FileOperations_HC.class.getName());

    /**
     * A Windows shortcut (.lnk) gives the file it points to; any other file, or a shortcut that
     * cannot be read, comes back unchanged.
     */
    public static File resolveWindowsShortcutFiles(File file) {
        if (file.getName().toLowerCase().endsWith(".lnk")) {
            try {
                return new File(new ShellLink(file).resolveTarget());
            } catch (Exception e) {
                logger.log(Level.WARNING, "", e);
            }
        }
        return file;
    }
}
