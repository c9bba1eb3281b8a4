/*
 * Checks that a CDDB query string gives frame offsets, disc length and per-track lengths in
 * milliseconds.
 */
package com.solvato.id3;

import static org.junit.Assert.*;

import org.junit.Test;

public class CDInfoTest {

	@Test
	public void parsesCddbQueryIntoTrackLengths() {
		CDInfo info = new CDInfo();
		assertEquals(0, info.getTrackLength(0));

		info.setCddbQuery("a50b6e0c 3 150 22687 45150 1800");
		assertArrayEquals(new int[] { 150, 22687, 45150 }, info.getFrameOffsets());
		assertEquals(1800, info.getLength());

		// Frames count 75 per second and are truncated: (22687-150)/75 gives 300 s, and the last
		// track runs from 45150/75 = 602 s to the 1800 s disc end.
		assertEquals(300000, info.getTrackLength(0));
		assertEquals(299000, info.getTrackLength(1));
		assertEquals((1800 - 602) * 1000, info.getTrackLength(2));
		assertEquals(-1, info.getTrackLength(3));
		assertEquals(-1, info.getTrackLength(-1));

		info.setCddbQuery("");
		assertEquals(1800, info.getLength());
		// A malformed query keeps the previous length but still replaces the offsets.
		info.setCddbQuery("a50b6e0c 1 150 x");
		assertEquals(1800, info.getLength());
		assertArrayEquals(new int[] { 150 }, info.getFrameOffsets());
	}
}
