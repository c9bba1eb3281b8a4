/*
 * Checks the built-in default groups: their display names, a parent id, which ids count as
 * defaults, and the quoted id list without root.
 */
package com.solvato.id3;

import static org.junit.Assert.*;

import org.junit.Test;

public class UMDefaultGroupsTest {

	@Test
	public void systemGroupsHaveLocalizedNamesAndIds() {
		assertEquals("Play History", UMDefaultGroups.PLAY_HISTORY.getName());
		assertEquals("Recently Added", UMDefaultGroups.RECENTLY_ADDED.getName());
		assertEquals("7", UMDefaultGroups.PLAY_HISTORY.getParentID());

		assertTrue(UMDefaultGroups.contains("8"));
		assertTrue(UMDefaultGroups.contains("root"));
		assertFalse(UMDefaultGroups.contains("9"));

		// Expected output starts with a space and quotes ids 0 through 8 in order, while root is
		// left out.
		assertEquals(" '0','1','2','3','4','5','6','7','8'",
				UMDefaultGroups.getAllDefaultGroupsCommaSeparatedWithoutRootAsString());
	}
}
