/*
 * Exercises FileArchiveFile on its own: track formatting and parsing, cue and loop slots, lengths
 * with silence trimming, BPM text, equality, copies, CD paths and shortcut resolution. Track
 * format and silence detection are static settings shared by every instance, so each case puts
 * them back to the defaults afterwards, keeping later cases independent of the order they run in.
 */
package com.solvato.id3;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileArchiveFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void restoreDefaults() {
		FileArchiveFile.setTrackOutputFormat(FileArchiveFile.defaultTrackOutputFormat, 2);
		FileArchiveFile.setUseSilenceDetection(true);
	}

	@Test
	public void formatsTracksByEachPattern() {
		assertEquals("03/12", FileArchiveFile.getFormattedTrack(3, 12));
		// With no total the default format drops the slash part, and a track of -1 gives empty
		// text.
		assertEquals("03", FileArchiveFile.getFormattedTrack(3, -1));
		assertEquals("", FileArchiveFile.getFormattedTrack(-1, -1));

		FileArchiveFile.setTrackOutputFormat(TrackFormat.TRACKFORMAT_1.pattern, 1);
		// This format prints only the track number, even when a total is known.
		assertEquals("3", FileArchiveFile.getFormattedTrack(3, 12));

		FileArchiveFile.setTrackOutputFormat(TrackFormat.TRACKFORMAT_1OF20.pattern, 2);
		assertEquals("03/12", FileArchiveFile.getFormattedTrack(3, 12));
		// This pattern always prints the total and pads a missing one to 00.
		assertEquals("03/00", FileArchiveFile.getFormattedTrack(3, -1));

		FileArchiveFile.setTrackOutputFormat("$track of $totaltracks", 1);
		assertEquals("3 of 12", FileArchiveFile.getFormattedTrack(3, 12));

		// The brackets are never printed; what they enclose is kept only when a total exists, so a
		// missing total leaves "003 " with its space, and both numbers pad to three digits.
		FileArchiveFile.setTrackOutputFormat("$track (of $totaltracks)", 3);
		assertEquals("003 of 012", FileArchiveFile.getFormattedTrack(3, 12));
		assertEquals("003 ", FileArchiveFile.getFormattedTrack(3, -1));
		assertEquals(3, FileArchiveFile.getTrackOutputFormatNoZeros());
	}

	@Test
	public void parsesTrackText() {
		FileArchiveFile faf = new FileArchiveFile();
		faf.setTrack("3/12");
		assertEquals(3, faf.getTrackNo());
		assertEquals(12, faf.getTracksTotal());
		assertEquals("03/12", faf.getTrack());

		// Digits are picked out of free text, so "Track 07 of 10" gives 7 and 10.
		faf.setTrack("Track 07 of 10");
		assertEquals(7, faf.getTrackNo());
		assertEquals(10, faf.getTracksTotal());

		faf.setTrack("5");
		assertEquals(5, faf.getTrackNo());
		assertEquals(-1, faf.getTracksTotal());

		faf.setTrack("");
		assertEquals(-1, faf.getTrackNo());

		faf.setTrack("3/12");
		// Unparsable text clears both numbers to -1 instead of keeping the earlier 3/12.
		faf.setTrack("garbage");
		assertEquals(-1, faf.getTrackNo());
		assertEquals(-1, faf.getTracksTotal());
	}

	@Test
	public void keepsCuePointsAndLoopRangesBelowTheSlotLimit() {
		FileArchiveFile faf = new FileArchiveFile();
		assertEquals(-1, faf.getCuePoint(0));
		assertNull(faf.getLoopRange(0));

		assertTrue(faf.addCuePoint(1000));
		assertTrue(faf.addCuePoint(2000));
		assertEquals(1000, faf.getCuePoint(0));
		assertEquals(2000, faf.getCuePoint(1));
		// Setting slot 5 directly leaves the slots in between unset, so slot 4 still reads -1.
		assertTrue(faf.setCuePoint(5, 5000));
		// An index of CUE_LOOP_SLOTS is out of range: setting fails and reading gives -1.
		assertFalse(faf.setCuePoint(FileArchiveFile.CUE_LOOP_SLOTS, 9000));
		assertEquals(-1, faf.getCuePoint(FileArchiveFile.CUE_LOOP_SLOTS));
		assertEquals(-1, faf.getCuePoint(4));

		assertTrue(faf.setLoopRange(1, 10, 20));
		assertArrayEquals(new long[] { 10, 20 }, faf.getLoopRange(1));
		assertFalse(faf.setLoopRange(FileArchiveFile.CUE_LOOP_SLOTS, 1, 2));
		assertNull(faf.getLoopRange(2));
	}

	@Test
	public void givesLengthsAndStartEndTimes() {
		FileArchiveFile faf = new FileArchiveFile();
		faf.setLength(125999);
		// 125999 ms is 125.999 s: the plain string truncates to 02:05, and the rounded-up one
		// gives 02:06.
		assertEquals("02:05", faf.getLengthStr());
		assertEquals("02:06", faf.getLengthStrUpRound());
		assertEquals(0, faf.getStartTime());
		assertEquals(125999, faf.getEndTime());

		faf.setSilenceBeginning(500);
		faf.setSilenceEnd(120000);
		// With silence detection on, start and end come from the silence marks instead of 0 and
		// the length.
		assertEquals(500, faf.getStartTime());
		assertEquals(120000, faf.getEndTime());

		FileArchiveFile.setUseSilenceDetection(false);
		assertEquals(0, faf.getStartTime());
		assertEquals(125999, faf.getEndTime());
	}

	@Test
	public void readsBpmTextAndGivesMeasuresPerMinute() {
		FileArchiveFile faf = new FileArchiveFile();
		// A comma works as the decimal separator.
		faf.setBPMByString("120,5");
		assertEquals(120.5, faf.getBPM(), 0);
		// Text that does not parse leaves the previous BPM; only empty text resets it to 0, which
		// prints as "".
		faf.setBPMByString("not a number");
		assertEquals(120.5, faf.getBPM(), 0);
		faf.setBPMByString("");
		assertEquals(0, faf.getBPM(), 0);
		assertEquals("", faf.getBPMStr());

		faf.setBPM(128);
		assertEquals(0, faf.getMPM(), 0);
		faf.setMeter(MeterEnum.METER_ODD_4_4);
		// Measures per minute are BPM divided by the beats per measure, 128 / 4 = 32; without a
		// meter the result is 0.
		assertEquals(32, faf.getMPM(), 0);
		faf.setMeter(null);
		assertEquals(0, faf.getMPM(), 0);
	}

	@Test
	public void equalsAndHashesByPathIgnoringCase() {
		FileArchiveFile a = new FileArchiveFile(new File("/Music/Song.mp3"));
		FileArchiveFile b = new FileArchiveFile(new File("/music/song.MP3"));
		// Paths that are equal ignoring case give equal files with equal hashes, while each
		// instance still gets its own ID.
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		assertNotEquals(a.getID(), b.getID());
		assertNotEquals(a, new FileArchiveFile(new File("/music/other.mp3")));
	}

	@Test
	public void copiesKeepTheMetadata() {
		FileArchiveFile faf = new FileArchiveFile(new File("/music/song.mp3"));
		faf.setTitle("Title");
		faf.setArtist("Artist");
		faf.setBPM(99);
		faf.setMeter(MeterEnum.METER_EVEN_3_4);
		faf.setTrack("2/9");
		faf.addCuePoint(700);

		// Both ways of copying keep the ID as well as every field set above.
		for (FileArchiveFile copy : new FileArchiveFile[] { FileArchiveFile.fromFileArchiveFile(faf), faf.clone() }) {
			assertEquals(faf, copy);
			assertEquals(faf.getID(), copy.getID());
			assertEquals("Title", copy.getTitle());
			assertEquals("Artist", copy.getArtist());
			assertEquals(99, copy.getBPM(), 0);
			assertEquals(MeterEnum.METER_EVEN_3_4, copy.getMeter());
			assertEquals("02/09", copy.getTrack());
			assertEquals(700, copy.getCuePoint(0));
		}
	}

	@Test
	public void tellsCdTracksAndMissingFiles() throws Exception {
		FileArchiveFile cd = new FileArchiveFile();
		cd.setPathStr("cd://0/1");
		assertTrue(cd.isCD());
		assertTrue(cd.exists());
		assertNull(cd.getPictureData());

		FileArchiveFile missing = new FileArchiveFile(new File(folder.getRoot(), "missing.mp3"));
		assertFalse(missing.isCD());
		assertFalse(missing.exists());
		assertFalse(missing.isFileExists());

		FileArchiveFile present = new FileArchiveFile(folder.newFile("present.mp3"));
		assertTrue(present.isFileExists());
	}

	@Test
	public void shortcutPathHoldsItsTarget() throws Exception {
		File lnk = new File(folder.getRoot(), "song.lnk");
		Files.write(lnk.toPath(), shellLink("/music/Artist - Song.mp3"));
		FileArchiveFile faf = new FileArchiveFile(lnk.getPath());
		// Constructing from a .lnk path stores the absolute path of the shortcut's target.
		assertEquals(new File("/music/Artist - Song.mp3").getAbsolutePath(), faf.getPathStr());
	}

	/** A shell link whose LinkInfo holds the target as LocalBasePath. */
	private static byte[] shellLink(String target) throws Exception {
		byte[] path = target.getBytes("ISO-8859-1");
		// linkInfoSize counts the 28 bytes of LinkInfo fields written at 519, the 17 bytes of
		// VolumeID at 520, and the path with its two closing zero bytes.
		int linkInfoSize = 28 + 17 + path.length + 2;
		ByteBuffer b = ByteBuffer.allocate(76 + linkInfoSize + 4).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(0x4C).putInt(0x00021401).putInt(0);
		b.put(new byte[] { (byte) 0xC0, 0, 0, 0, 0, 0, 0, 0x46 });
		b.putInt(0x02); // HasLinkInfo
		b.putInt(60, 1); // ShowCommand: normal
		// The header fills the first 76 bytes, LinkInfo starts right after it, and the last four
		// bytes stay zero.
		b.position(76);
		b.putInt(linkInfoSize).putInt(28).putInt(1).putInt(28).putInt(28 + 17).putInt(0).putInt(linkInfoSize - 1);
		b.putInt(17).putInt(3).putInt(0).putInt(16).put((byte) 0); // VolumeID, empty label
		b.put(path).put((byte) 0).put((byte) 0);
		return b.array();
	}
}
