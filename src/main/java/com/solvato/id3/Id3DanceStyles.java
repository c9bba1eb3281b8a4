/*
 * Keeps one shared list of dance style names for the program. The first getInstance call loads it
 * from an XML file, or, when the file is missing, builds defaults from DanceStylesEnum and writes
 * them to that file. A load failure or a null file also ends with the defaults. Later calls return
 * the cached list and ignore their argument.
 */
package com.solvato.id3;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Id3DanceStyles extends Id3Tag_AC {
    
    /**
     * Set by the first getInstance call; every later call returns it unchanged.
     */
    private static Id3DanceStyles instance;
    private static Logger logger = Logger.getLogger(Id3DanceStyles.class.getName()); //$NON-NLS-1$
    
    public static Id3DanceStyles getInstance(File file) {
        if (instance == null) {
            if (file != null && file.exists()) {
                try {
                    instance = (Id3DanceStyles) new Id3XStream().loadFromXML(file);
                    instance.trimToSize();
                } catch (Exception e) {
                    logger.log(Level.WARNING,"",e);
                    instance = createDefaultDanceStyles();
                    
                    Id3DanceStyles danceStyles = new Id3DanceStyles();
                    for (int i = 0; i < instance.size(); i++)
                    {
                        try{
                            danceStyles.add(instance.get(i));
                        } catch (ArrayIndexOutOfBoundsException ex) {
                            break;
                        }
                    }
                    instance = danceStyles;
            }
            } else if (file != null && !file.exists()) {
                instance =  createDefaultDanceStyles();
                
                try (FileOutputStream outputStream = new FileOutputStream( file )) {
                    XStream xStream = new XStream(new DomDriver("UTF-8"));
                    xStream.toXML(instance, outputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            // Reached with a null file: defaults are used and nothing is saved.
            if (instance == null) {
                instance = createDefaultDanceStyles();
            }
        }
        return instance;
    }
    
    /**
     * Private, so instances come only from getInstance or createDefaultDanceStyles.
     */
    private Id3DanceStyles() {
    }
    
    /**
     * One entry per DanceStylesEnum value, taken from its toString and sorted.
     */
    public static Id3DanceStyles createDefaultDanceStyles(){
        Id3DanceStyles danceStyles = new Id3DanceStyles();
        
        for (DanceStylesEnum dance : DanceStylesEnum.values()) {
            danceStyles.add(dance.toString());
        }
        
        Collections.sort(danceStyles);
        return danceStyles;
    }
    
    /**
     * Loads or creates a test file in the working directory.
     */
    public static void main (String[] args) {
        File test = new File("teeest22.xml");
        Id3DanceStyles.getInstance(test);
    }

}
