/*
 * Keeps one shared list of genre names, loaded once from an XML file through Id3XStream and
 * cached. When the file is missing, the defaults are built and saved to it; a load error or a null
 * file also yields the defaults. Defaults are an empty entry, three extra names and jaudiotagger's
 * genre list, sorted. Later getInstance calls return the cached list whatever file they pass.
 */
package com.solvato.id3;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jaudiotagger.tag.reference.GenreTypes;

public class Id3Genres extends Id3Tag_AC {
    private static Id3Genres instance;
    private static Logger logger = Logger.getLogger(Id3Genres.class.getName()); //$NON-NLS-1$
    
    public static Id3Genres getInstance(File file) {
        if (instance == null) {
            if (file != null && file.exists()) {
                try {
                    instance = (Id3Genres) new Id3XStream().loadFromXML(file);
                    instance.trimToSize();
                    // A successful load is copied element by element into a new instance, which
                    // becomes the cached list.
                    Id3Genres genres = new Id3Genres();
                    for (int i = 0; i < instance.size(); i++){
                        try{
                            genres.add(instance.get(i));
                        } catch (ArrayIndexOutOfBoundsException ex) {
                            break;
                        }
                    }
                    instance = genres;
            } catch (Exception e) {
                logger.log(Level.WARNING,"",e);
                instance = createDefaultGenres();
            }
            } else if (file != null && !file.exists()) {
                instance =  createDefaultGenres();
                
                try (FileOutputStream outputStream = new FileOutputStream( file )) {
                    XStream xStream = new XStream(new DomDriver("UTF-8"));
                    xStream.toXML(instance, outputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            // Only a null file reaches here with no list; defaults are used and not saved.
            if (instance == null) {
                instance = createDefaultGenres();
            }
        }
        return instance;
    }
    
    private Id3Genres() {
    }
    
    public static Id3Genres createDefaultGenres(){
        Id3Genres genres = new Id3Genres();
        // The empty entry sorts first, so a blank genre heads the list.
        genres.add("");
        genres.add("Discofox");
        genres.add("Big Beat");
        genres.add("Fox");
        
        // Added without a duplicate check, so a name present in both sources would appear twice.
        List<String> list = GenreTypes.getInstanceOf().getAlphabeticalValueList();
        genres.addAll(list);
        Collections.sort(genres);
        return genres;
    }
    
    public static void main (String[] args) {
        // Loads the list from a fixed local path and prints its size and contents.
        File test = new File("c:\\Users\\sampleuser\\AppData\\Roaming\\UltraMixer\\data\\genres.xml");
        Id3Genres id3Genres = Id3Genres.getInstance(test);
        System.out.println("id3Genres.size() = " + id3Genres.size());
        System.out.println("id3DanceStyles = " + id3Genres);
        
    }
}
