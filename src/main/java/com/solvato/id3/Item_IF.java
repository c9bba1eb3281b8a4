package com.solvato.id3;

/**
 * An entry of a FileArchiveGroup: a file or a sub group.
 */
public interface Item_IF {

	public int getIndex();

	public String getName();

	public void setName(String name);

	public FileArchiveGroup getParentGroup();

	public void setParentGroup(FileArchiveGroup group);

	public void removeMySelf();
}
