/*
 * Checks the lookups of MeterEnum by numeric ID and by tag text, and of TrackFormat by ID; unknown
 * keys give null.
 */
package com.solvato.id3;

import static org.junit.Assert.*;

import org.junit.Test;

public class MeterEnumAndTrackFormatTest {

	@Test
	public void looksUpMetersByIdAndTagText() {
		assertEquals(MeterEnum.METER_ODD_6_8, MeterEnum.getMeterFromID(3));
		assertNull(MeterEnum.getMeterFromID(42));
		assertEquals(MeterEnum.METER_EVEN_3_4, MeterEnum.getMeterFromID3Value("3/4"));
		// Blank text maps to METER_DEFAULT, while text naming no meter, or null, gives null.
		assertEquals(MeterEnum.METER_DEFAULT, MeterEnum.getMeterFromID3Value(" "));
		assertNull(MeterEnum.getMeterFromID3Value("4/8"));
		assertNull(MeterEnum.getMeterFromID3Value(null));
		assertEquals("6", MeterEnum.extractFirstDigit("x6/8"));
		assertEquals("", MeterEnum.extractFirstDigit("none"));
	}

	@Test
	public void looksUpTrackFormatsById() {
		// ID 99 gives the custom format, while 3 matches none.
		assertEquals(TrackFormat.TRACKFORMAT_CUSTOM, TrackFormat.getTrackFormatByID(99));
		assertEquals(TrackFormat.TRACKFORMAT_1OF20, TrackFormat.getTrackFormatByID(2));
		assertNull(TrackFormat.getTrackFormatByID(3));
	}
}
