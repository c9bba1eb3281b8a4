/*
 * Defines the fixed system groups of the archive tree. Each has a string ID, a parent ID, a
 * position among its siblings, a flag for database storage and a localized name. Root holds search
 * results, standard and unsorted; standard ("7") holds the other six. Static helpers test an ID
 * against the set and build a quoted, comma-joined list of every ID except root's.
 */
package com.solvato.id3;

import com.bley.javax.swing.SwingFactory_HC;

import java.util.Arrays;
import java.util.Iterator;

public enum UMDefaultGroups {
    ROOT ("root","root",null,0, true),
    // die aufbereitete top level gruppe die der user sortieren kann
    UNSORTED ("0","unsorted","root",2, true),
    SEARCH_RESULTS ("1","searchresults","root",0, true),
    PLAY_HISTORY ("2","playhistory","7",0, true),
    STRUCTURED ("3","structured","7",2, false),
    RECORDINGS ("4","records","7",5, true),
    YOUTUBE ("5","youtube","7",4, true),
    IOS ("6","ios","7",3, true),
    STANDARD ("7","standard","root",1, true),
    RECENTLY_ADDED ("8","recentlyadded","7",1, false);
    
    
    
    private String id;
    private boolean storeInDatabase;
    private String name;

	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
    public boolean isStoreInDatabase() {
        return storeInDatabase;
    }
    
    /**
     * Changes the shared enum constant, so the new flag applies everywhere in the program.
     */
    public void setStoreInDatabase(boolean storeInDatabase) {
        this.storeInDatabase = storeInDatabase;
    }

    /**
     * SolvaTo-Groups by id
     * 
     * 0 Unsorted
     * 1 Search Results
     * 2 Playhistory
     * 3 Structured
     * 4 Records
     * 5 Youtube
     * 6 Ios
     * 7 Standard
     * 8 Recently added
     */
    private int groupPos = -1;
    
    private String parentID;

    private UMDefaultGroups(String id, String i18nID, String parentID, int groupPos, boolean storeInDatabase) {
        this.id = id;
        this.storeInDatabase = storeInDatabase;
        // The name is looked up once, when the enum class loads, so SwingFactory_HC must be able
        // to serve messages before any constant is first used.
        this.name = SwingFactory_HC.getInstance().createMessageNew(String.format("filearchive/tree/systemgroups/jlabel[@id='%s']/text" , i18nID));
        this.groupPos = groupPos;
        this.parentID = parentID;
    }
    
    /**
     * Root's "root" ID also counts; a null id throws NullPointerException.
     */
    public static boolean contains(String id) {
    	for (UMDefaultGroups udg: UMDefaultGroups.values()) {
    		if (id.equals(udg.getId())) {
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Starts with a space and skips ROOT, giving " '0','1','2','3','4','5','6','7','8'"; a comma
     * follows each ID that has another constant after it.
     */
    public static String getAllDefaultGroupsCommaSeparatedWithoutRootAsString(){
        String s = " ";
        UMDefaultGroups[] groups = UMDefaultGroups.values();
        for (Iterator it = Arrays.asList(groups).iterator(); it.hasNext();) {
            UMDefaultGroups group = (UMDefaultGroups)it.next();
            if (!group.equals(UMDefaultGroups.ROOT))
            {
                s += String.format("'%s'", group.getId());
                if (it.hasNext()){
                    s += ",";
                }
            }
        }
        return s;
    }

	public int getGroupPos() {
		return groupPos;
	}
    
    public String getParentID() {
        return parentID;
    }
    
}
