/*
 * Round-trips tags through real audio fixtures in each supported container: each case copies a
 * fixture, reads it via UMID3TagManager, changes fields, saves, and reads the file again to see
 * what was stored. It also covers the file-name fallback when no reader fits, cover art written
 * through FileArchiveFile, MP4 boxes changed in memory, and the normalizing wrapper.
 */
package com.solvato.id3;

import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.id3.ID3v24Frame;
import org.jaudiotagger.tag.id3.ID3v24Tag;
import org.jaudiotagger.tag.id3.framebody.FrameBodyPCNT;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TagFormatsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static UMID3Tag_IF read(File file) throws Exception {
		// Each read makes a new tag from the file's current contents, so values checked after it
		// come from disk, not from the object that was saved.
		return UMID3TagManager.getTag(file);
	}

	/** The fields that MP3, M4A and WMA keep beside the text fields. */
	private static void setCustomFields(UMID3Tag_IF tag) {
		// Sets the five values that assertCustomFields expects back; the MP3, M4A and WMA cases
		// write them and check them after saving.
		tag.setRating(3);
		tag.setMeter(MeterEnum.METER_ODD_4_4);
		tag.setDanceStyle("Tango");
		tag.setLastPlayed(1234567L);
		tag.setReplayGain(-6.5);
	}

	private static void assertCustomFields(UMID3Tag_IF tag) {
		assertEquals(Integer.valueOf(3), tag.getRating());
		assertEquals(MeterEnum.METER_ODD_4_4, tag.getMeter());
		assertEquals("Tango", tag.getDanceStyle());
		assertEquals(1234567L, tag.getLastPlayed());
		assertEquals(-6.5, tag.getReplayGain(), 0);
	}

	@Test
	public void mp3WithTagReadsAndWritesEveryField() throws Exception {
		File file = Fixtures.copy(folder, "tagged.mp3");
		UMID3Tag_IF tag = read(file);
		assertTrue(tag instanceof UMID3Tag_jaudiotagger);
		assertEquals("Tone", tag.getTitle());
		assertEquals("Tester", tag.getArtist());
		assertEquals("Fixtures", tag.getAlbum());
		assertEquals("Rock", tag.getGenreName());
		assertEquals("2001", tag.getYear());
		assertEquals("Hello", tag.getComments());
		assertEquals(3, tag.getTrackNo());
		assertEquals(12, tag.getTracksTotal());
		assertEquals(1, tag.getLength());
		assertEquals(8, tag.getBitrate());
		assertEquals(999.0, tag.getReplayGain(), 0);

		// A genre given as a number, bracketed or bare, reads back as its name, so both give Rock.
		tag.setGenreName("(17)");
		assertEquals("Rock", tag.getGenreName());
		tag.setGenreName("17");
		assertEquals("Rock", tag.getGenreName());

		tag.setTitle("Title 2");
		tag.setArtist("Artist 2");
		tag.setAlbum("Album 2");
		tag.setGenreName("Jazz");
		tag.setYear("1999");
		tag.setComments("Comment 2");
		tag.setComposer("Composer 2");
		tag.setKey("Am");
		tag.setBPM(120.5);
		tag.setTrack("5/9");
		tag.setVersion("Remix");
		setCustomFields(tag);
		assertTrue(tag.saveID3Tag());

		tag = read(file);
		assertEquals("Title 2", tag.getTitle());
		assertEquals("Artist 2", tag.getArtist());
		assertEquals("Album 2", tag.getAlbum());
		assertEquals("Jazz", tag.getGenreName());
		assertEquals("1999", tag.getYear());
		assertEquals("Comment 2", tag.getComments());
		assertEquals("Composer 2", tag.getComposer());
		assertEquals("Am", tag.getKey());
		assertEquals(120.5, tag.getBPM(), 0);
		assertEquals(5, tag.getTrackNo());
		assertEquals(9, tag.getTracksTotal());
		assertEquals("Remix", tag.getVersion());
		assertCustomFields(tag);

		tag.setVersion("");
		// An empty version and a rating of 0 clear those fields, and rating 0 reads as
		// NO_RATING_VALUE rather than 0.
		tag.setRating(0);
		assertEquals("", tag.getVersion());
		assertEquals(FileArchiveFileMetaInfo_IF.NO_RATING_VALUE, tag.getRating());

		// an ID3v2.4 tag holds its play counter in a v2.4 frame
		MP3File mp3 = (MP3File) AudioFileIO.read(file);
		// Converting the existing tag to v2.4 and committing it with a counter of 7 makes the file
		// carry v2.4, so getPlayCounter is checked on that version.
		ID3v24Tag v24 = new ID3v24Tag(mp3.getID3v2Tag());
		ID3v24Frame counter = new ID3v24Frame("PCNT");
		((FrameBodyPCNT) counter.getBody()).setCounter(7);
		v24.setFrame(counter);
		mp3.setID3v2Tag(v24);
		mp3.commit();
		assertEquals(7.0, ((UMID3Tag_jaudiotagger) read(file)).getPlayCounter(), 0);
	}

	@Test
	public void mp3WithoutTagGetsNameAndKeepsCustomFields() throws Exception {
		File file = Fixtures.copy(folder, "Some Artist - Some Title.mp3");
		UMID3Tag_IF tag = read(file);
		// Without a tag, artist and title come from the file name split at " - ".
		assertEquals("Some Artist", tag.getArtist());
		assertEquals("Some Title", tag.getTitle());

		setCustomFields(tag);
		tag.setVersion("Live");
		assertTrue(tag.saveID3Tag());

		tag = read(file);
		// After saving, the artist from the name still reads back, and the version and custom
		// fields are kept.
		assertEquals("Some Artist", tag.getArtist());
		assertEquals("Live", tag.getVersion());
		assertCustomFields(tag);
	}

	@Test
	public void oggAndFlacKeepTextBpmTrackAndReplayGain() throws Exception {
		for (String name : Arrays.asList("tagged.ogg", "tagged.flac")) {
			File file = Fixtures.copy(folder, name);
			UMID3Tag_IF tag = read(file);
			// The fixture name is the assertion message, so a failure tells which container broke.
			assertEquals(name, "Tone", tag.getTitle());
			assertEquals(name, "Writer", tag.getComposer());
			assertEquals(name, 3, tag.getTrackNo());

			tag.setTitle("Title 2");
			tag.setBPM(99.5);
			tag.setTrack("4/7");
			tag.setReplayGain(-3.25);
			assertTrue(tag.saveID3Tag());

			tag = read(file);
			assertEquals(name, "Title 2", tag.getTitle());
			assertEquals(name, 99.5, tag.getBPM(), 0);
			// The saved 4/7 reads back padded to two digits.
			assertEquals(name, "04/07", tag.getTrack());
			assertEquals(name, -3.25, tag.getReplayGain(), 0);

			// This is set after the save and not saved, so only the in-memory value is checked.
			tag.setReplayGain(2.0);
			assertEquals(name, 2.0, tag.getReplayGain(), 0);
		}
	}

	@Test
	public void m4aKeepsCustomFieldsAndRoundsBpm() throws Exception {
		File file = Fixtures.copy(folder, "tagged.m4a");
		UMID3Tag_IF tag = read(file);
		assertEquals("Tone", tag.getTitle());
		assertEquals("03/12", tag.getTrack());

		setCustomFields(tag);
		// 127.6 becomes 128 at once, before any save, so M4A keeps only whole BPM values.
		tag.setBPM(127.6);
		tag.setTitle("Title 2");
		assertCustomFields(tag);
		assertEquals(128.0, tag.getBPM(), 0);
		assertTrue(tag.saveID3Tag());

		tag = read(file);
		assertEquals("Title 2", tag.getTitle());
		assertEquals(128.0, tag.getBPM(), 0);
		assertCustomFields(tag);
		// The meter is stored in a freeform iTunes field named solvato_meter.
		assertNotNull(AudioFileIO.read(file).getTag().getFirstField("----:com.apple.iTunes:solvato_meter"));

		// a second write replaces the stored values instead of adding fields
		tag.setRating(5);
		tag.setDanceStyle("Jive");
		tag.setReplayGain(1.5);
		assertTrue(tag.saveID3Tag());
		tag = read(file);
		assertEquals(Integer.valueOf(5), tag.getRating());
		assertEquals("Jive", tag.getDanceStyle());
		assertEquals(1.5, tag.getReplayGain(), 0);
	}

	@Test
	public void wmaKeepsCustomFields() throws Exception {
		File file = Fixtures.copy(folder, "tagged.wma");
		UMID3Tag_IF tag = read(file);
		assertEquals("Tester", tag.getArtist());

		tag.setArtist("Artist 2");
		setCustomFields(tag);
		assertTrue(tag.saveID3Tag());

		tag = read(file);
		assertEquals("Artist 2", tag.getArtist());
		assertCustomFields(tag);
	}

	@Test
	public void wavAndAiffHoldTheirTextFieldsAndLogWhatTheyLack() throws Exception {
		File wavFile = Fixtures.copy(folder, "tagged.wav");
		UMID3Tag_IF wav = read(wavFile);
		assertEquals("Tone", wav.getTitle());
		assertEquals("Tester", wav.getArtist());
		assertEquals("Fixtures", wav.getAlbum());
		assertEquals("2001", wav.getYear());
		// Fields this WAV tag lacks are accepted without an exception, and key and meter still
		// read null afterwards.
		wav.setKey("Am");
		wav.setKey(null);
		wav.setBPM(100);
		wav.setTracksTotal(10);
		wav.setMeter(MeterEnum.METER_ODD_4_4);
		assertNull(wav.getKey());
		assertNull(wav.getMeter());
		wav.setTitle("Title 2");
		assertTrue(wav.saveID3Tag());
		assertEquals("Title 2", read(wavFile).getTitle());

		// The AIFF tag, unlike the WAV one, keeps key and version across a save.
		File aiff = Fixtures.copy(folder, "tagged.aiff");
		UMID3Tag_IF tag = read(aiff);
		assertEquals("Tone", tag.getTitle());
		assertEquals("Writer", tag.getComposer());
		tag.setTitle("Title 2");
		tag.setAlbum("Album 2");
		tag.setKey("Am");
		tag.setVersion("Remix");
		assertTrue(tag.saveID3Tag());

		tag = read(aiff);
		assertEquals("Title 2", tag.getTitle());
		assertEquals("Album 2", tag.getAlbum());
		assertEquals("Am", tag.getKey());
		assertEquals("Remix", tag.getVersion());
	}

	@Test
	public void mp4ReadsItsBoxesAndChangesThemInMemory() throws Exception {
		File file = Fixtures.copy(folder, "tagged.mp4");
		UMID3Tag_IF tag = read(file);
		// MP4 files get the box-based tag rather than the jaudiotagger one; nothing here is saved,
		// so every change stays in memory.
		assertTrue(tag instanceof UMID3Tag_IsoBoxMP4);
		assertEquals(file, tag.getFile());
		assertEquals("Tone", tag.getTitle());
		assertEquals("Tester", tag.getArtist());
		assertEquals("Fixtures", tag.getAlbum());
		assertEquals("Hello", tag.getComments());
		assertEquals("Writer", tag.getComposer());
		assertEquals("2001", tag.getYear());
		assertEquals("Rock", tag.getGenreName());
		assertEquals(120.0, tag.getBPM(), 0);
		assertEquals("120.0", tag.getBPMStr());
		// The fixture's cover is 4 pixels wide, unlike the 6-pixel pictures set below.
		assertEquals(4, tag.getPicture().getWidth(null));

		tag.setTitle("Title 2");
		tag.setArtist("Artist 2");
		tag.setComments("Comment 2");
		tag.setComposer("Composer 2");
		tag.setYear("1999");
		assertEquals("Title 2", tag.getTitle());
		assertEquals("Artist 2", tag.getArtist());
		assertEquals("Comment 2", tag.getComments());
		assertEquals("Composer 2", tag.getComposer());
		assertEquals("1999", tag.getYear());

		byte[] before = tag.getPictureData();
		// Given a file, the picture data becomes that file's PNG, so the width read back is the
		// fixture's 6.
		tag.setPicture(Fixtures.picture(folder, 0x00ff00));
		byte[] fromFile = tag.getPictureData();
		assertFalse(Arrays.equals(before, fromFile));
		assertEquals(6, ImageIO.read(new ByteArrayInputStream(fromFile)).getWidth());

		// An image from getScaledInstance is accepted too, and the stored picture keeps the scaled
		// width of 3.
		Image scaled = ImageIO.read(Fixtures.picture(folder, 0x0000ff)).getScaledInstance(3, 2, Image.SCALE_DEFAULT);
		tag.setPicture(scaled);
		assertEquals(3, ImageIO.read(new ByteArrayInputStream(tag.getPictureData())).getWidth());
	}

	@Test
	public void coverArtIsWrittenAtOnceAndReadThroughTheFile() throws Exception {
		File file = Fixtures.copy(folder, "tagged.mp3");
		FileArchiveFile faf = new FileArchiveFile(file);
		// The fixture starts without cover art.
		assertNull(faf.getPictureData());

		BufferedImage image = ImageIO.read(Fixtures.picture(folder, 0xff0000));
		// FileArchiveFile writes the picture to the file at once, with no save call, so a fresh
		// instance below sees it.
		faf.setPicture(image);

		FileArchiveFile again = new FileArchiveFile(file);
		Image picture = again.getPicture();
		assertEquals(6, picture.getWidth(null));
		// The alpha bits are masked off before comparing with pure red.
		assertEquals(0xff0000, ((BufferedImage) picture).getRGB(0, 0) & 0xffffff);
		assertNotNull(again.getPictureData());
	}

	@Test
	public void fileNoReaderTakesFallsBackToNameTag() throws Exception {
		// No tag reader takes the .xyz name, so a name-based UMWAVID3Tag is used even though the
		// bytes are MP3: the artist is the part before " - ", and the title stops at the first
		// dot.
		File file = Fixtures.copy(folder, "tagged.mp3", "Some Band - Live.Take.xyz");
		UMID3Tag_IF tag = new FileArchiveFile(file).getTag();
		assertTrue(tag instanceof UMWAVID3Tag);
		assertEquals("Some Band", tag.getArtist());
		assertEquals("Live", tag.getTitle());

		tag = new FileArchiveFile(Fixtures.copy(folder, "tagged.mp3", "track01.xyz")).getTag();
		// Without " - ", the whole base name serves as both artist and title.
		assertEquals("track01", tag.getArtist());
		assertEquals("track01", tag.getTitle());

		// the same after the file was stored and read back, as a library does
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// After Java serialization and back, the loaded file still builds the name-based tag.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(new FileArchiveFile(file));
		}
		FileArchiveFile loaded = (FileArchiveFile) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("Some Band", loaded.getTag().getArtist());
	}

	@Test
	public void normalizedTagGivesEmptyTextAndHandsOnTheRest() throws Exception {
		File file = Fixtures.copy(folder, "Some Artist - Some Title.mp3");
		// The normalizing wrapper turns missing text into "" but leaves the dance style null, and
		// it passes the other calls through.
		UMID3Tag_IF tag = new UMID3TagNormalized(read(file));
		assertEquals("", tag.getAlbum());
		assertEquals("", tag.getGenreName());
		assertEquals("", tag.getKey());
		assertNull(tag.getDanceStyle());
		assertEquals("Some Title", tag.getTitle());

		// Picture and album go through the wrapper to the wrapped tag, and the save writes both to
		// the file.
		tag.setPicture(Fixtures.picture(folder, 0x00ff00));
		tag.setAlbum("Album 2");
		assertTrue(tag.saveID3Tag());

		UMID3Tag_IF again = read(file);
		assertEquals("Album 2", again.getAlbum());
		assertNotNull(again.getPictureData());
	}
}
