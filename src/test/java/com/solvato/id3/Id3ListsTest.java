/*
 * Covers how Id3Genres and Id3DanceStyles get their cached list: a missing file is filled with
 * defaults and written, an existing file is loaded, and an empty or unreachable file leaves the
 * defaults in use without failing. Cases call forget before each getInstance that must look at a
 * file, and they write edited lists themselves to act as files saved earlier.
 */
package com.solvato.id3;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Id3ListsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** getInstance keeps its first list for the whole run; each case starts without one. */
	private static void forget(Class<?> listClass) throws Exception {
		Field instance = listClass.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private static void write(Object list, File file) throws Exception {
		try (Writer out = new FileWriter(file)) {
			// Writes the list with Id3XStream, the serialiser these tests also use to read files
			// back.
			new Id3XStream().toXML(list, out);
		}
	}

	@Test
	public void genresAreWrittenWhenMissingAndLoadedWhenPresent() throws Exception {
		File file = new File(folder.getRoot(), "genres.xml");
		forget(Id3Genres.class);
		Id3Genres genres = Id3Genres.getInstance(file);
		// The default genres start with an empty entry at index 0.
		assertEquals("", genres.get(0));
		assertTrue(genres.contains("Discofox"));
		assertTrue(genres.contains("Rock"));
		assertTrue(file.exists());
		assertEquals(genres, new Id3XStream().loadFromXML(file));

		Id3Genres edited = Id3Genres.createDefaultGenres();
		edited.add("Polka Fusion");
		write(edited, file);
		forget(Id3Genres.class);
		assertEquals(edited, Id3Genres.getInstance(file));
		// Once a list is cached, the file argument no longer matters, so null gives the same list.
		assertSame(Id3Genres.getInstance(file), Id3Genres.getInstance(null));
	}

	@Test
	public void danceStylesAreWrittenWhenMissingAndLoadedWhenPresent() throws Exception {
		File file = new File(folder.getRoot(), "dancestyles.xml");
		forget(Id3DanceStyles.class);
		Id3DanceStyles styles = Id3DanceStyles.getInstance(file);
		// The defaults have one entry per DanceStylesEnum constant.
		assertEquals(DanceStylesEnum.values().length, styles.size());
		assertEquals("Cha Cha Cha", styles.get(0));
		assertEquals("Viennese Waltz", styles.get(styles.size() - 1));
		assertTrue(file.exists());
		assertEquals(styles, new Id3XStream().loadFromXML(file));

		Id3DanceStyles edited = Id3DanceStyles.createDefaultDanceStyles();
		edited.add("Salsa");
		write(edited, file);
		forget(Id3DanceStyles.class);
		assertEquals(edited, Id3DanceStyles.getInstance(file));
	}

	@Test
	public void unreadableOrUnwritableFileFallsBackToDefaults() throws Exception {
		File file = folder.newFile("genres.xml");
		forget(Id3Genres.class);
		assertEquals(Id3Genres.createDefaultGenres(), Id3Genres.getInstance(file));
		// An empty file cannot be read as a list, yet it is not overwritten with the defaults.
		assertEquals(0, file.length());

		File noFolder = new File(folder.getRoot(), "missing");
		forget(Id3Genres.class);
		// A folder that does not exist makes writing impossible, and the defaults are still
		// returned.
		assertEquals(Id3Genres.createDefaultGenres(), Id3Genres.getInstance(new File(noFolder, "genres.xml")));
		forget(Id3DanceStyles.class);
		assertEquals(Id3DanceStyles.createDefaultDanceStyles(), Id3DanceStyles.getInstance(new File(noFolder, "dancestyles.xml")));
	}
}
