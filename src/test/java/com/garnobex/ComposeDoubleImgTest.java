/*
 * Tests ComposeDoubleImg.start on brand folders whose item folders hold colored photos p0.png,
 * p1.png and so on. The checks read back the written JPEGs and sample pixels to see which photo
 * landed where, along with the logo, the zzz output, the error log and the per-folder photo index.
 */
package com.garnobex;

import static net.landenia.TestImages.COLORS;
import static net.landenia.TestImages.assertColor;
import static net.landenia.TestImages.image;
import static net.landenia.TestImages.item;
import static net.landenia.TestImages.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ComposeDoubleImgTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void composesLeftAndRightPhotoIntoASquare() throws Exception {
		File brand = tmp.newFolder("brand");
		File dir = item(brand, "a", 3);
		File logo = image(tmp.newFile("logo.png"), Color.black, 20, 20);
		// The assertions expect the photo at the first index (p0, red) in the left half and the
		// one at the second index (p2, blue) on the right, with the black logo at the top-left.
		new ComposeDoubleImg().start(logo, brand, 200, 0, 1f, 0, 2);

		BufferedImage out = ImageIO.read(new File(dir, "000.jpg"));
		assertEquals(200, out.getWidth());
		assertEquals(200, out.getHeight());
		assertColor(Color.black, out, 5, 5);
		assertColor(COLORS[0], out, 50, 100);
		assertColor(COLORS[2], out, 150, 100);
	}

	@Test
	public void leaveOptionsWriteZzz() throws Exception {
		File brand = tmp.newFolder("brand");
		File dir = item(brand, "a", 2);
		File logo = image(tmp.newFile("logo.png"), Color.black, 20, 20);

		// 1:左の写真のみ（枠に収めて中央）
		new ComposeDoubleImg().start(logo, brand, 200, 1, 1f, 0, 1);
		BufferedImage zzz = ImageIO.read(new File(dir, "zzz.jpg"));
		// Fitting a 120x160 photo into 200x200 gives 150x200; centered, it spans x 25 to 174, so
		// x=10 is margin.
		assertColor(Color.white, zzz, 10, 100);
		assertColor(COLORS[0], zzz, 100, 100);
		assertColor(COLORS[0], zzz, 170, 100);

		// 2:左右の写真をロゴなしで（再実行でも素材は2枚のまま）
		new ComposeDoubleImg().start(logo, brand, 200, 2, 1f, 0, 1);
		zzz = ImageIO.read(new File(dir, "zzz.jpg"));
		assertColor(COLORS[0], zzz, 5, 5);
		assertColor(COLORS[1], zzz, 150, 100);
		// Only the photos and the two outputs remain, so the rerun did not treat the earlier
		// outputs as source photos.
		assertEquals(Arrays.asList("000.jpg", "p0.png", "p1.png", "zzz.jpg"), names(dir));
	}

	@Test
	public void tooFewPhotosIsLoggedAndSkipped() throws Exception {
		File brand = tmp.newFolder("brand");
		File dir = item(brand, "a", 1);
		new ComposeDoubleImg().start(null, brand, 200, 0, 1f, 0, 1);
		assertFalse(new File(dir, "000.jpg").exists());
		List<String> log = Files.readAllLines(new File(brand, "error_log.csv").toPath(), StandardCharsets.UTF_8);
		// The log is written to the brand folder as CSV lines: the folder name, then the message.
		assertEquals(Arrays.asList("a,画像枚数が足りません。"), log);
	}

	@Test
	public void indexIsClampedForEachFolderOnly() throws Exception {
		File brand = tmp.newFolder("brand");
		new File(brand, "x").mkdir();
		new File(brand, "y").mkdir();
		// 処理される順に3枚、6枚のフォルダにする
		List<File> dirs = ComposeBase.getItemDirList(brand);
		item(brand, dirs.get(0).getName(), 3);
		item(brand, dirs.get(1).getName(), 6);
		// Index 5 exceeds the first folder's three photos; the expected colors show it is clamped
		// to that folder's last photo, p2, while the six-photo folder still uses p5.
		new ComposeDoubleImg().start(null, brand, 200, 0, 1f, 5, 0);
		assertColor(COLORS[2], new File(dirs.get(0), "000.jpg"), 50, 100);
		assertColor(COLORS[5], new File(dirs.get(1), "000.jpg"), 50, 100);
	}

	@Test
	public void aPhotoThatCannotBeReadEndsTheRunAfterTheMessage() throws Exception {
		File brand = tmp.newFolder("brand");
		File dir = item(brand, "a", 2);
		Files.write(new File(dir, "p0.png").toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
		// エラーのダイアログを閉じる
		Timer close = new Timer(200, e -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					window.dispose();
				}
			}
		});
		close.start();
		try {
			new ComposeDoubleImg().start(null, brand, 200, 0, 1f, 0, 1);
		} finally {
			close.stop();
		}
		assertFalse(new File(dir, "000.jpg").exists());
	}
}
