/*
 * Checks how UMID3TagManager picks a tag reader from a file's extension, using copies of fixture
 * files in a temporary folder for each test.
 */
package com.solvato.id3;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UMID3TagManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void choosesTheReaderByExtension() throws Exception {
		// A file with no extension and a null file both yield null rather than an exception.
		assertNull(UMID3TagManager.getTag(folder.newFile("noextension")));
		assertNull(UMID3TagManager.getTag((File) null));
		// The upper-case .M4V name still gets the MP4 box reader, while .m4a goes to the
		// jaudiotagger reader.
		assertTrue(UMID3TagManager.getTag(Fixtures.copy(folder, "tagged.mp4", "clip.M4V")) instanceof UMID3Tag_IsoBoxMP4);
		assertTrue(UMID3TagManager.getTag(Fixtures.copy(folder, "tagged.mp4")) instanceof UMID3Tag_IsoBoxMP4);
		assertTrue(UMID3TagManager.getTag(Fixtures.copy(folder, "tagged.m4a")) instanceof UMID3Tag_jaudiotagger);
	}

	/**
	 * An existing file with an unsupported extension such as .txt throws instead of returning
	 * null.
	 */
	@Test(expected = ID3TagReadException.class)
	public void unreadableFileThrows() throws Exception {
		UMID3TagManager.getTag(folder.newFile("notes.txt"));
	}
}
