package com.solvato.id3;

/**
 * A track of an audio CD, addressed by a cd:// path.
 */
@SuppressWarnings("serial")
public class CDTrack extends FileArchiveFile
{
}
