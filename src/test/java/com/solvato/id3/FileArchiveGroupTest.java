package com.solvato.id3;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

public class FileArchiveGroupTest {

	@Test
	public void storesColourAsHexStringAndBack() {
		FileArchiveGroup group = new FileArchiveGroup("Party");
		assertNull(group.getGroupColorAsHexString());
		group.setGroupColor(new Color(18, 52, 86));
		String hex = group.getGroupColorAsHexString();
		assertEquals("123456", hex);

		FileArchiveGroup other = new FileArchiveGroup("Other");
		other.setGroupColorFromHexString(hex);
		assertEquals(new Color(18, 52, 86), other.getGroupColor());
		other.setGroupColorFromHexString(null);
		assertEquals(new Color(18, 52, 86), other.getGroupColor());
	}
}
