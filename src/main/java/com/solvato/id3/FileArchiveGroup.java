/*
 * Models a node in the file archive tree: a Vector of Item_IF children with a link to its parent
 * group. Each group gets a fresh GUID as its ID, and equality is decided by that ID alone. addItem
 * both stores a child and points the child back at this group. Left/right keys, level, path,
 * color, position and hidden flags are only stored here; nothing in this class computes them.
 */
package com.solvato.id3;

import com.bley.java.awt.HC_AWT;
import com.bley.util.Stuff_HC;

import java.awt.Color;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public class FileArchiveGroup extends Vector
        implements Item_IF, Serializable, Comparable {

    public static final String GROUP_ITUNES_PLAYLIST = "ITUNES-PLAYLIST:";
    protected String name = "";
    protected FileArchiveGroup parentGroup = null;
    /**
     * Replaced with a GUID by every constructor, so a new group never keeps the literal "null".
     */
    protected String id = "null";
    protected int leftKey, rightKey, level;
    protected String parentID;
    private Color groupColor = null;
    private String path = null;
    /**
     * -1 until setGroup_pos is called.
     */
    private int group_pos = -1;
    private byte[] intelligent_group_byteArray = null;
    private boolean hidden = false;
    private boolean autoSyncedGroup = false;

    public boolean isAutoSyncedGroup() {
        return autoSyncedGroup;
    }

    public void setAutoSyncedGroup(boolean autoSyncedGroup) {
        this.autoSyncedGroup = autoSyncedGroup;
    }


    /**
     * Each new group gets its own GUID, so two groups with the same name are still unequal.
     */
    public FileArchiveGroup() {
        createNewID();
    }

    /**
     * Gives this group a new identity; children keep their old parentID, because setParentGroup
     * only runs when they are added.
     */
    public void createNewID() {
        id = Stuff_HC.createGUID();
    }

    public FileArchiveGroup(String label) {
        this();
        name = label;
    }

    /**
     * Only sets the parent field: parentID stays unset and this group is not added to the folder's
     * elements.
     */
    public FileArchiveGroup(FileArchiveGroup folder, String label) {
        this(label);
        parentGroup = folder;
    }

    public Color getGroupColor() {
        return groupColor;
    }

    public void setGroupColor(Color groupColor) {
        this.groupColor = groupColor;
    }

    public int getLeftKey() {
        return leftKey;
    }

    public void setLeftKey(int leftKey) {
        this.leftKey = leftKey;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String label) {
        name = label;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getRightKey() {
        return rightKey;
    }

    public void setRightKey(int rightKey) {
        this.rightKey = rightKey;
    }

    public synchronized String toString() {
        return getName();
    }

    /**
     * Compares only against a String name; any other argument, another group included, yields -1.
     */
    public int compareTo(Object o) {
        if (o instanceof String)
            return getName().compareTo((String) o);
        else
            return -1;
    }

    /**
     * Groups match when their IDs match, whatever their names or contents; other objects fall back
     * to Vector's element-wise comparison.
     */
    public boolean equals(Object o) {
        if (o instanceof FileArchiveGroup)
            return getID().equals(((FileArchiveGroup) o).getID());
        else
            return super.equals(o);
    }

    /**
     * Position within the parent's list, or -1 if absent; a group without a parent throws
     * NullPointerException here.
     */
    public int getIndex() {
        return getParentGroup().indexOf(this);
    }

    public FileArchiveGroup getParentGroup() {
        return parentGroup;
    }

    /**
     * Drops this group from its parent's list; parentGroup and parentID stay as they were.
     */
    public void removeMySelf() {
        FileArchiveGroup parent = getParentGroup();
        if (parent != null)
            parent.removeItem(this);
    }

    /**
     * Keeps parentID in step with the parent link, clearing it when the parent is null.
     */
    public void setParentGroup(FileArchiveGroup fileArchiveGroup) {
        parentGroup = fileArchiveGroup;
        if (fileArchiveGroup != null) {
            parentID = fileArchiveGroup.getID();
        } else {
            parentID = null;
        }
    }

    /**
     * The child is appended first, then back-linked, so the child's parentID becomes this group's
     * ID.
     */
    public void addItem(Item_IF item) {
        add(item);
        item.setParentGroup(this);
    }

    /**
     * Vector throws ArrayIndexOutOfBoundsException when index exceeds size, before the back-link
     * is set.
     */
    public void addItem(int index, Item_IF item) {
        add(index, item);
        item.setParentGroup(this);
    }

    /**
     * Returns this for chaining; removed children keep their parentGroup.
     */
    public FileArchiveGroup clearGroup() {
        clear();
        return this;
    }

    /**
     * Null when no color is set.
     */
    public String getGroupColorAsHexString() {
        if (groupColor != null)
            return HC_AWT.colorToHEX(groupColor, false);

        return null;
    }

    public String getID() {
        return id;
    }

    /**
     * Linear scan returning the first child whose name equals label; null label or no match gives
     * null.
     */
    public Item_IF getItem(String label) {
        Item_IF item = null;
        Iterator it = iterator();
        while (it.hasNext()) {
            item = (Item_IF) it.next();
            if (item.getName().equals(label)) {
                return item;
            }
        }
        return null;
    }

    /**
     * An out-of-range index prints a stack trace and returns null instead of throwing.
     */
    public Item_IF getItem(int index) {
        Item_IF item = null;
        try {
            item = (Item_IF) super.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    public int getItemCount() {
        return super.size();
    }

    /**
     * True for any child at all, groups or other items.
     */
    public boolean hasSubgroups() {
        return !super.isEmpty();
    }

    /**
     * False both for a bad index and when the removed element was null.
     */
    public boolean removeItem(int index) {
        Object o = null;
        try {
            o = super.remove(index);
        } catch (Exception e) {
            return false;
        }
        if (o != null)
            return true;
        else
            return false;
    }

    /**
     * Vector.remove calls item.equals on each element, so a group item is found by ID, not by
     * identity.
     */
    public boolean removeItem(Item_IF item) {
        return super.remove(item);
    }

    /**
     * A null string leaves the current color in place.
     */
    public void setGroupColorFromHexString(String hexColor) {
        if (hexColor == null)
            return;
        setGroupColor(HC_AWT.hexStringToColor(hexColor));
    }

    public void setID(String id) {
        this.id = id;
    }

    public int getGroup_pos() {
        return group_pos;
    }

    public void setGroup_pos(int group_pos) {
        this.group_pos = group_pos;
    }

    public byte[] getIntelligent_group_byteArray() {
        return intelligent_group_byteArray;
    }

    public void setIntelligent_group_byteArray(
            byte[] intelligent_group_byteArray) {
        this.intelligent_group_byteArray = intelligent_group_byteArray;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
