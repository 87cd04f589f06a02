/*
 * Builds files on disk and probes Swing windows for the tests. Photos are solid colors from
 * COLORS, so one sampled pixel tells which photo landed where. Screen checks wait for the event
 * queue to go idle before reading pixels with Robot.
 */
package net.landenia;

import static org.junit.Assert.assertTrue;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JViewport;

/** テスト用の画像とブランドフォルダを作る */
public class TestImages {

	/**
	 * Six colors, so item can make at most six photos.
	 */
	public static final Color[] COLORS = { Color.red, Color.green, Color.blue, Color.yellow, Color.cyan, Color.magenta };

	/** brand/name に COLORS の色の縦長写真 p0.png, p1.png ... を作る */
	public static File item(File brand, String name, int photos) throws IOException {
		File dir = new File(brand, name);
		dir.mkdirs();
		for (int i = 0; i < photos; i++) {
			// The photos are 120x160 portraits, so fitting one into a square leaves side margins,
			// e.g. 150x200 in 200x200.
			image(new File(dir, "p" + i + ".png"), COLORS[i], 120, 160);
		}
		return dir;
	}

	/** 単色の画像を拡張子の形式で書く */
	public static File image(File file, Color color, int width, int height) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.dispose();
		// The format is the text after the last dot, e.g. png for p0.png. A BGR image without
		// alpha can also be written as JPEG.
		ImageIO.write(img, file.getName().substring(file.getName().lastIndexOf('.') + 1), file);
		return file;
	}

	/** 画像の1点がほぼその色であること（JPEGの誤差を許す） */
	public static void assertColor(Color expected, BufferedImage img, int x, int y) {
		Color actual = new Color(img.getRGB(x, y));
		// Each channel must be within 29 of the expected value, which absorbs JPEG and scaling
		// error but still tells the COLORS apart.
		assertTrue("at " + x + "," + y + " expected " + expected + " but was " + actual,
				Math.abs(expected.getRed() - actual.getRed()) < 30 && Math.abs(expected.getGreen() - actual.getGreen()) < 30
						&& Math.abs(expected.getBlue() - actual.getBlue()) < 30);
	}

	public static void assertColor(Color expected, File file, int x, int y) throws IOException {
		assertColor(expected, ImageIO.read(file), x, y);
	}

	/** フォルダ内のファイル名（名前順） */
	public static List<String> names(File dir) {
		String[] names = dir.list();
		// dir.list has no defined order, so the names are sorted for stable comparisons.
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	/** ImgMakerFrame が読むのと同じく layout.xml からレイアウトを読む（ホームは home にする） */
	public static List<LayoutInfo> layouts(File home) throws IOException {
		// user.home is set before the frame is built because the frame reads its settings then;
		// the frame is disposed once its list is taken.
		System.setProperty("user.home", home.getAbsolutePath());
		ImgMakerFrame frame = new ImgMakerFrame(false);
		try {
			return frame.getLayoutList();
		} finally {
			frame.dispose();
		}
	}

	public static LayoutInfo layout(File home, String name) throws IOException {
		for (LayoutInfo layout : layouts(home)) {
			if (layout.getName().equals(name)) {
				return layout;
			}
		}
		throw new AssertionError("no layout " + name);
	}

	/** 画面の部品をすべて集める */
	public static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				// The search is depth-first and also looks inside matches that are containers, so
				// index 0 is the first match met.
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	/** 確認画面に並んでいる画像（スクロールする一覧の中身） */
	public static Component[] entries(JFrame preview) {
		return ((Container) find(preview.getContentPane(), JViewport.class).get(0).getView()).getComponents();
	}

	/** 確認画面の index 番目のサムネイル（130x130）の中央の画面上の位置 */
	public static Point thumbnail(JFrame preview, int index) throws AWTException {
		// Waiting for idle lets pending layout finish so the screen position is current; 65 moves
		// to the center of the thumbnail.
		new Robot().waitForIdle();
		Point at = find((Container) entries(preview)[index], JLabel.class).get(0).getLocationOnScreen();
		at.translate(65, 65);
		return at;
	}

	/** 描画が済むのを待って、画面のその点の色を読む */
	public static Color screen(Point at) throws AWTException {
		Robot robot = new Robot();
		robot.waitForIdle();
		// The extra delay gives painting time to finish after the queue goes idle.
		robot.delay(300);
		return robot.getPixelColor(at.x, at.y);
	}
}
