/*
 * Test helpers that copy audio resources into a JUnit temporary folder, so tests that save tags
 * change only throwaway copies, and that write small one-colour PNG files.
 */
package com.solvato.id3;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.rules.TemporaryFolder;

/** Copies the audio fixtures into a temporary folder before anything writes them. */
final class Fixtures {

	static File copy(TemporaryFolder folder, String resource, String name) throws IOException {
		File target = new File(folder.getRoot(), name);
		try (InputStream in = Fixtures.class.getResourceAsStream("/audio/" + resource)) {
			// Files.copy fails when the target exists, so each name can be copied only once per
			// folder.
			Files.copy(in, target.toPath());
		}
		return target;
	}

	static File copy(TemporaryFolder folder, String resource) throws IOException {
		// Keeps the resource's own name, which matters where the tag is taken from the file name.
		return copy(folder, resource, resource);
	}

	/** A 6x4 PNG of one colour. */
	static File picture(TemporaryFolder folder, int rgb) throws IOException {
		BufferedImage image = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 6; x++)
			for (int y = 0; y < 4; y++)
				image.setRGB(x, y, rgb);
		File file = folder.newFile();
		ImageIO.write(image, "png", file);
		return file;
	}
}
