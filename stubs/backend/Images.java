/*
 * Part of the backend stand-in (see BackendServer): the seeded images the app loads (avatars, icons, ads) are plain
 * placeholders, one solid colour per image key, made on request as PNG.
 */
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

class Images {

	private static final int[] COLOURS = {0xE8743B, 0x4A90D9, 0x7BB661, 0xC0504D, 0x8064A2, 0xF2B134, 0x2F9C95};

	static byte[] placeholder(String key) throws IOException {
		BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		int colour = COLOURS[Math.floorMod(key.hashCode(), COLOURS.length)];
		for (int y = 0; y < 120; y++) {
			for (int x = 0; x < 120; x++) {
				image.setRGB(x, y, colour);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
