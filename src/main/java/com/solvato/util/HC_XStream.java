/*
 * An XStream that reads with a UTF-8 DOM driver, permits only classes under com.solvato, and runs
 * createAliases at the end of construction, so subclass aliases exist before the first read.
 */
package com.solvato.util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * XStream for the project's own XML files: subclasses name their aliases in createAliases().
 */
public class HC_XStream extends XStream {

    public HC_XStream() {
        super(new DomDriver("UTF-8"));
        allowTypesByWildcard(new String[] { "com.solvato.**" });
        createAliases();
    }

    /**
     * Runs from the superclass constructor, before any subclass field initialisers.
     */
    protected void createAliases() {
    }

    public Object loadFromXML(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return fromXML(in);
        }
    }
}
