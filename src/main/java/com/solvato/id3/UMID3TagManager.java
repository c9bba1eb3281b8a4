/*
 * Picks the tag reader for a media file by its extension: "mp4" and "m4v" in any case go to
 * UMID3Tag_IsoBoxMP4, anything else to UMID3Tag_jaudiotagger.
 */
package com.solvato.id3;

import com.bley.java.io.HC_Persistence;

import java.io.File;
import java.util.logging.Logger;

import org.jaudiotagger.audio.exceptions.CannotReadException;

public class UMID3TagManager {
    private static final String MP4 = "mp4";
    private static final String M4V = "m4v";
    private static final Logger logger = Logger.getLogger(UMID3TagManager.class.getName());
    
    /**
     * A null file gives null; otherwise the absolute path is passed on.
     */
    public static UMID3Tag_IF getTag(File file) throws ID3TagReadException {
        if (file == null) {
            return null;
        } else {
            return getTag(file.getAbsolutePath());
        }
    }
    
    public static UMID3Tag_IF getTag(String file) throws ID3TagReadException {
        if (file == null) {
            return null;
        }
        
        // Only CannotReadException reaches the caller, wrapped in ID3TagReadException; any other
        // failure is logged and returns null.
        try {
            String ext = HC_Persistence.getExtension(file);
            // A path without an extension yields null rather than a reader.
            if (ext == null){
                return null;
            } else {
                // Lowercased, so "Clip.MP4" takes the MP4 reader.
                ext = ext.toLowerCase();
            }
            if (ext.equals(MP4) || ext.equals(M4V)) {
                return new UMID3Tag_IsoBoxMP4(new File(file));
            } else {
                return new UMID3Tag_jaudiotagger(file);
            }
            
        } catch (CannotReadException cre) {
            throw new ID3TagReadException("Error reading ID3 tag", cre);
        } catch (Exception e) {
            logger.warning("unexpected error occurred: " + e.getMessage());
            return null;
        }
    }
}
