/*
 * Tests ComposeSingleImg.start on generated item folders. Each photo becomes a numbered square
 * JPEG; the checks cover the logo, a brightness factor, the zzz output and reruns.
 */
package com.garnobex;

import static net.landenia.TestImages.COLORS;
import static net.landenia.TestImages.assertColor;
import static net.landenia.TestImages.image;
import static net.landenia.TestImages.item;
import static net.landenia.TestImages.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ComposeSingleImgTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesNumberedSquaresWithTheLogo() throws Exception {
		File brand = tmp.newFolder("brand");
		File dir = item(brand, "a", 2);
		File logo = image(tmp.newFile("logo.png"), Color.black, 20, 20);
		new ComposeSingleImg().start(logo, brand, 200, false, 0, 0, true, 1f);

		// Two photos give 000.jpg and 001.jpg. Each 120x160 photo fits as 150x200 centered, so
		// x=10 falls in the white margin and the center shows the photo's color.
		assertEquals(Arrays.asList("000.jpg", "001.jpg", "p0.png", "p1.png"), names(dir));
		BufferedImage out = ImageIO.read(new File(dir, "001.jpg"));
		assertEquals(200, out.getWidth());
		assertEquals(200, out.getHeight());
		assertColor(Color.black, out, 5, 5);
		assertColor(COLORS[1], out, 100, 100);
		assertColor(Color.white, out, 10, 100);
	}

	@Test
	public void logoOnFirstOnlyZzzBrightnessAndRerun() throws Exception {
		File brand = tmp.newFolder("brand");
		File dir = new File(brand, "a");
		dir.mkdirs();
		// Gray photos make brightness measurable: Color.gray has 128 per channel, and a factor of
		// 1.2 gives about 154, above the 140 threshold checked below.
		image(new File(dir, "p0.png"), Color.gray, 120, 160);
		image(new File(dir, "p1.png"), Color.gray, 120, 160);
		File logo = image(tmp.newFile("logo.png"), Color.black, 20, 20);
		for (int run = 0; run < 2; run++) {
			new ComposeSingleImg().start(logo, brand, 200, false, 0, 1, false, 1.2f);
		}
		// 前回の出力は素材にならない
		assertEquals(Arrays.asList("000.jpg", "001.jpg", "p0.png", "p1.png", "zzz.jpg"), names(dir));
		// Only 000.jpg should carry the black logo; the corners of 001 and zzz stay brightened
		// gray.
		assertColor(Color.black, new File(dir, "000.jpg"), 5, 5);
		BufferedImage second = ImageIO.read(new File(dir, "001.jpg"));
		BufferedImage zzz = ImageIO.read(new File(dir, "zzz.jpg"));
		assertTrue(new Color(second.getRGB(5, 5)).getGreen() > 140);
		assertTrue(new Color(zzz.getRGB(5, 5)).getGreen() > 140);
	}
}
