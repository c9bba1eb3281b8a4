package com.solvato.id3;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileArchiveFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void shortcutPathHoldsItsTarget() throws Exception {
		File lnk = new File(folder.getRoot(), "song.lnk");
		Files.write(lnk.toPath(), shellLink("/music/Artist - Song.mp3"));
		FileArchiveFile faf = new FileArchiveFile(lnk.getPath());
		assertEquals(new File("/music/Artist - Song.mp3").getAbsolutePath(), faf.getPathStr());
	}

	/** A shell link whose LinkInfo holds the target as LocalBasePath. */
	private static byte[] shellLink(String target) throws Exception {
		byte[] path = target.getBytes("ISO-8859-1");
		int linkInfoSize = 28 + 17 + path.length + 2;
		ByteBuffer b = ByteBuffer.allocate(76 + linkInfoSize + 4).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(0x4C).putInt(0x00021401).putInt(0);
		b.put(new byte[] { (byte) 0xC0, 0, 0, 0, 0, 0, 0, 0x46 });
		b.putInt(0x02); // HasLinkInfo
		b.putInt(60, 1); // ShowCommand: normal
		b.position(76);
		b.putInt(linkInfoSize).putInt(28).putInt(1).putInt(28).putInt(28 + 17).putInt(0).putInt(linkInfoSize - 1);
		b.putInt(17).putInt(3).putInt(0).putInt(16).put((byte) 0); // VolumeID, empty label
		b.put(path).put((byte) 0).put((byte) 0);
		return b.array();
	}
}
