/*
 * Tests ComposeMain.composeImageBatch with layouts read from layout.xml, on temp brand folders of
 * colored photos. The PNG outputs are read back to check size, which photo fills each slot,
 * numbering, the zzz output and errors. saveJpeg is tested for quality and DPI metadata.
 */
package net.landenia;

import static net.landenia.TestImages.COLORS;
import static net.landenia.TestImages.assertColor;
import static net.landenia.TestImages.image;
import static net.landenia.TestImages.item;
import static net.landenia.TestImages.layout;
import static net.landenia.TestImages.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class ComposeMainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * An empty number list picks no specific combinations, so the batch writes the automatic ones.
	 */
	private static final int[] NONE = new int[0];

	@Test
	public void composesOneSquarePerPhotoInEveryItemFolder() throws Exception {
		File brand = tmp.newFolder("brand");
		File a = item(brand, "a", 3);
		File b = item(brand, "b", 3);
		// Three photos with a two-slot layout give three outputs, one per photo; 001 is expected
		// to pair photo 1 with photo 2.
		new ComposeMain().composeImageBatch(false, brand, null, layout(tmp.newFolder(), "2枚"), 0, 200, 1f, NONE);

		for (File dir : new File[] { a, b }) {
			assertEquals(Arrays.asList("000.png", "001.png", "002.png", "p0.png", "p1.png", "p2.png"), names(dir));
			BufferedImage out = ImageIO.read(new File(dir, "001.png"));
			assertEquals(200, out.getWidth());
			assertEquals(200, out.getHeight());
			// 自動組合せ：001 は写真1と写真2
			assertColor(COLORS[1], out, 50, 100);
			assertColor(COLORS[2], out, 150, 100);
		}
	}

	@Test
	public void allPatternsAndChosenNumbers() throws Exception {
		File brand = tmp.newFolder("brand");
		File dir = item(brand, "a", 4);
		ComposeMain composer = new ComposeMain();
		composer.composeImageBatch(true, brand, null, layout(tmp.newFolder(), "3枚"), 0, 100, 1f, NONE);
		// 4枚から3枠の並べ方は24通り、19番は飛ばす
		assertEquals(28, names(dir).size());
		assertFalse(new File(dir, "019.png").exists());
		assertTrue(new File(dir, "024.png").exists());
		// 先頭の写真が順に入れ替わる
		assertColor(COLORS[0], new File(dir, "000.png"), 30, 50);
		assertColor(COLORS[1], new File(dir, "001.png"), 30, 50);

		// 指定：自動組合せの0番と2番だけ（再実行で前回の出力は消える）
		composer.composeImageBatch(false, brand, null, layout(tmp.newFolder(), "2枚"), 0, 100, 1f, new int[] { 0, 2 });
		assertEquals(Arrays.asList("000.png", "001.png", "p0.png", "p1.png", "p2.png", "p3.png"), names(dir));
		assertColor(COLORS[2], new File(dir, "001.png"), 25, 50);
		assertColor(COLORS[3], new File(dir, "001.png"), 75, 50);
	}

	@Test
	public void leaveOptionsWriteZzz() throws Exception {
		File brand = tmp.newFolder("brand");
		File dir = item(brand, "a", 2);
		File logo = image(tmp.newFile("logo.png"), Color.black, 20, 20);
		LayoutInfo layout = layout(tmp.newFolder(), "2枚");

		// 2:最初の組合せをロゴなしで
		new ComposeMain().composeImageBatch(false, brand, logo, layout, 2, 200, 1f, NONE);
		assertColor(Color.black, new File(dir, "000.png"), 5, 5);
		BufferedImage zzz = ImageIO.read(new File(dir, "zzz.png"));
		assertColor(COLORS[0], zzz, 5, 5);
		assertColor(COLORS[1], zzz, 150, 100);

		// 1:1枚目の写真を高さだけ合わせて
		new ComposeMain().composeImageBatch(false, brand, logo, layout, 1, 200, 1f, NONE);
		zzz = ImageIO.read(new File(dir, "zzz.png"));
		// The 120x160 photo is scaled to height 200 only, giving a width of 120 x 200 / 160 = 150.
		assertEquals(150, zzz.getWidth());
		assertEquals(200, zzz.getHeight());
		assertColor(COLORS[0], zzz, 75, 100);
	}

	@Test
	public void tooFewPhotosStopsWithAMessage() throws Exception {
		File brand = tmp.newFolder("brand");
		item(brand, "a", 2);
		try {
			// Two photos cannot fill a three-slot layout, so the batch must throw with a message
			// naming the count needed.
			new ComposeMain().composeImageBatch(false, brand, null, layout(tmp.newFolder(), "3枚"), 0, 100, 1f, NONE);
			fail();
		} catch (RuntimeException e) {
			assertEquals("フォルダに素材画像を3枚以上入れて下さい。", e.getMessage());
		}
	}

	@Test
	public void barIsCutFromTheMainPhotoAndBrightnessScales() throws Exception {
		File brand = tmp.newFolder("brand");
		File dir = item(brand, "a", 2);
		// The gray photo p2 gives a channel of 128 for the brightness check.
		image(new File(dir, "p2.png"), Color.gray, 120, 160);
		// バー付き：写真1、バー、写真2（main）。002 は写真1が p2、写真2が p0
		new ComposeMain().composeImageBatch(false, brand, null, layout(tmp.newFolder(), "バー付き"), 0, 200, 1.2f, NONE);
		BufferedImage out = ImageIO.read(new File(dir, "002.png"));
		// x=45 falls on the gray first slot, while x=100 and x=150 both show p0, matching the bar
		// area being cut from the main photo.
		assertColor(COLORS[0], out, 100, 100);
		assertColor(COLORS[0], out, 150, 100);
		// 明るさ1.2：128 が 150 を超える
		assertTrue(new Color(out.getRGB(45, 100)).getGreen() > 150);
	}

	@Test
	public void saveJpegSetsDpiAndQuality() throws Exception {
		// Random pixels compress poorly, so the file size clearly follows the quality setting.
		// Seed 1 keeps the image the same on every run.
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_3BYTE_BGR);
		Random random = new Random(1);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				img.setRGB(x, y, random.nextInt());
			}
		}
		File low = tmp.newFile("low.jpg");
		File high = tmp.newFile("high.jpg");
		try (FileOutputStream lowOut = new FileOutputStream(low); FileOutputStream highOut = new FileOutputStream(high)) {
			assertTrue(ComposeMain.saveJpeg(lowOut, img, 0.3f, 350));
			assertTrue(ComposeMain.saveJpeg(highOut, img, 0.95f, 72));
			// Quality above 1 or below 0 is expected to return false rather than throw.
			assertFalse(ComposeMain.saveJpeg(highOut, img, 1.5f, 72));
			assertFalse(ComposeMain.saveJpeg(highOut, img, -0.1f, 72));
		}
		assertTrue(low.length() < high.length());

		ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
		reader.setInput(ImageIO.createImageInputStream(low));
		Element tree = (Element) reader.getImageMetadata(0).getAsTree("javax_imageio_jpeg_image_1.0");
		Element jfif = (Element) tree.getElementsByTagName("app0JFIF").item(0);
		// In the JFIF header, resUnits 1 means dots per inch, so both densities must equal the 350
		// that was passed in.
		assertEquals("1", jfif.getAttribute("resUnits"));
		assertEquals("350", jfif.getAttribute("Xdensity"));
		assertEquals("350", jfif.getAttribute("Ydensity"));
	}
}
