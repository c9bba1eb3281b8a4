/*
 * Adds one operation, saveID3Tag, which returns a success flag, to the shared file metadata
 * contract.
 */
package com.solvato.id3;

public interface UMID3Tag_IF extends FileArchiveFileMetaInfo_IF {

	public abstract boolean saveID3Tag();
	
}
