/*
 * Checks FileArchiveGroup's hex colour round trip, its tree of items with parent links and
 * indexes, and that equality follows the ID rather than the name.
 */
package com.solvato.id3;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;

import org.junit.Test;

public class FileArchiveGroupTest {

	@Test
	public void storesColourAsHexStringAndBack() {
		FileArchiveGroup group = new FileArchiveGroup("Party");
		assertNull(group.getGroupColorAsHexString());
		group.setGroupColor(new Color(18, 52, 86));
		String hex = group.getGroupColorAsHexString();
		// 18, 52 and 86 are 0x12, 0x34 and 0x56, giving "123456" with no alpha.
		assertEquals("123456", hex);

		FileArchiveGroup other = new FileArchiveGroup("Other");
		other.setGroupColorFromHexString(hex);
		assertEquals(new Color(18, 52, 86), other.getGroupColor());
		// A null hex string is ignored, and the previous colour stays.
		other.setGroupColorFromHexString(null);
		assertEquals(new Color(18, 52, 86), other.getGroupColor());
	}

	@Test
	public void holdsATreeOfItems() {
		FileArchiveGroup root = new FileArchiveGroup("root");
		FileArchiveGroup rock = new FileArchiveGroup("Rock");
		FileArchiveGroup jazz = new FileArchiveGroup("Jazz");
		FileArchiveFile song = new FileArchiveFile(new File("/music/song.mp3"));

		root.addItem(rock);
		// Inserting at 0 puts jazz first, so rock, which was added earlier, ends at index 1.
		root.addItem(0, jazz);
		rock.addItem(song);
		assertSame(root, rock.getParentGroup());
		assertEquals(root.getID(), rock.getParentID());
		assertSame(rock, song.getParentGroup());

		assertSame(rock, root.getItem("Rock"));
		assertNull(root.getItem("Blues"));
		assertSame(song, rock.getItem(song.getName()));
		assertSame(jazz, root.getItem(0));
		assertNull(root.getItem(5));
		assertEquals(1, rock.getIndex());
		assertEquals(0, song.getIndex());

		song.removeMySelf();
		assertEquals(0, rock.getItemCount());
		rock.removeMySelf();
		assertEquals(1, root.getItemCount());
		assertTrue(root.removeItem(jazz));
		// The list is empty now, so removing by index 0 fails rather than throwing.
		assertFalse(root.removeItem(0));
		// A group without a parent can remove itself without error.
		new FileArchiveGroup("alone").removeMySelf();
	}

	@Test
	public void equalsByGuid() {
		FileArchiveGroup a = new FileArchiveGroup("Same");
		FileArchiveGroup b = new FileArchiveGroup("Same");
		assertNotEquals(a, b);
		b.setID(a.getID());
		assertEquals(a, b);
	}
}
