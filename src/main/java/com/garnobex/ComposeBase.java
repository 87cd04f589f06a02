/*
 * Builds square product images from photos stored in item subfolders of a brand folder. It lists
 * the item folders and picks each item's source photos, skipping logos, "zzz." files and numbered
 * outputs from earlier runs. It then paints a photo onto a white square with an optional logo in
 * the top-left corner and writes the result. Subclasses call getItemDirList, then getItemImage for
 * each folder, then compose, then write. The name filters in getItemImage keep files written by
 * write from being read back as sources on a later run.
 */
package com.garnobex;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.RescaleOp;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

public class ComposeBase {

	/**
	 * Used both as the ImageIO format name and as the extension of every output file.
	 */
	protected static final String FORMAT_NAME = "jpg";
	/**
	 * Lower-case extensions accepted as photos; isImage lowercases the suffix first, so "PNG" also
	 * matches.
	 */
	protected static final String IMAGE_KIND_LIST[] = { "png", "jpg", "jpeg" };


	/**
	 * Returns null when the file is null or missing and when reading throws, so callers never see
	 * an exception from here.
	 */
	protected BufferedImage getLogoBi(File logoFile) {
		try {
			if (logoFile == null || !logoFile.exists()) {
				return null;
			}
			return ImageIO.read(logoFile);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * A brand folder that does not exist gives an empty list; plain files directly inside it are
	 * left out, and the order is whatever listFiles returns.
	 */
	public static List<File> getItemDirList(File brandDir) {
		List<File> itemDirList = new ArrayList<File>();
		if (!brandDir.exists()) {
			return itemDirList;
		}
		File[] itemDirArray = brandDir.listFiles();
		for (File itemDir : itemDirArray) {
			if (!itemDir.isDirectory()) {
				continue;
			}
			itemDirList.add(itemDir);
		}
		return itemDirList;
	}

	/**
	 * 商品画像を取得
	 */
	protected List<File> getItemImage(File itemDir) {

		List<File> itemImgList = new ArrayList<File>();

		// 画像コンパレータ
		Comparator<File> comparator = new Comparator<File>() {
			// Plain case-sensitive String.compareTo on the name, so "img10.jpg" sorts before
			// "img2.jpg"; the photo indexes used by subclasses refer to this order.
			public int compare(File f1, File f2) {
				String l1 = f1.getName();
				String l2 = f2.getName();
				return l1.compareTo(l2);
			}
		};

		File[] itemDirArray = itemDir.listFiles();
		for (File itemImage : itemDirArray) {

			// Keeps a logo stored in the item folder from being treated as a photo.
			if (itemImage.getName().endsWith("logo.png")) {
				continue;
			}

			if (itemImage.getName().startsWith("zzz.")) {
				continue;
			}

			// Numbered outputs such as "000.jpg" or "001.jpg" are skipped, so a rerun does not
			// compose earlier results again.
			if (isOutput(itemImage.getName())) {
				continue;
			}

			// イメージファイルの判定を行う
			if (!isImage(itemImage)) {
				continue;
			}

			itemImgList.add(itemImage);
		}

		// ソートする。
		Collections.sort(itemImgList, comparator);

		return itemImgList;
	}

	/**
	 * Decides by extension only; a name without a dot is never an image, and the content is not
	 * checked.
	 */
	public static boolean isImage(File itemImage) {
		String suffix = getSuffix(itemImage.getName());
		if (suffix == null) {
			return false;
		}
		suffix = suffix.toLowerCase();
		for (String imageKind : IMAGE_KIND_LIST) {
			if (suffix.equals(imageKind)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the part before the last dot is an integer that prints back identically with at
	 * least three digits. "007.jpg" gives "007", which equals "007", so true. "7.jpg" compares "7"
	 * with "007", so false. "1000.jpg" stays "1000", so true. "a.jpg" fails to parse, so false.
	 */
	public static boolean isOutput(String fileName) {
		int point = fileName.lastIndexOf(".");
		if (point == -1) {
			return false;
		}

		try {
			String s = fileName.substring(0, point);
			int i = Integer.parseInt(s);
			String f = String.format("%1$03d", i);
			return s.equals(f);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Returns the text after the last dot, e.g. "a.b.PNG" gives "PNG"; null or a name without a
	 * dot gives null.
	 */
	public static String getSuffix(String fileName) {
		if (fileName == null) {
			return null;
		}
		int point = fileName.lastIndexOf(".");
		if (point != -1) {
			return fileName.substring(point + 1);
		}
		return null;
	}

	public static void main(String[] args) {
	}

	/**
	 * Makes an imgMaxSize square with a white background and draws the contrast-scaled photo at
	 * the calXPos/calYPos offset. The logo is drawn afterwards so it lies above the photo. The
	 * photo is not scaled here, so it must already fit the square.
	 */
	public BufferedImage compose(BufferedImage biLogo, BufferedImage biImage, int imgMaxSize, float contrast) {

		int width = imgMaxSize;
		int height = imgMaxSize;

		BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);

		Graphics2D g2 = bi.createGraphics();

		BufferedImage contrastImage = biImage;
		if (contrast != 1.0f) {
			// バッファのイメージ(画像)をコントラストを変更したのちに別のバッファーに描画する
			contrastImage = new BufferedImage(
					biImage.getWidth(),
					biImage.getHeight(),
					BufferedImage.TYPE_3BYTE_BGR);
			// Multiplies every color sample by contrast with no offset, e.g. 1.2 turns 100 into
			// 120, clipped at 255; with 1.0 this step is skipped.
			RescaleOp rescaleOp = new RescaleOp(contrast, 0, null);
			rescaleOp.filter(biImage, contrastImage);
		}

		// 背景を白にする。
		g2.setColor(Color.white);
		g2.fillRect(0, 0, width, height);

		int x = calXPos(contrastImage);
		int y = calYPos(contrastImage);

		// 写真描画
		g2.drawImage(contrastImage, x, y, null);

		// ロゴを描画
		g2.drawImage(biLogo, 0, 0, null);

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		BasicStroke wideStroke = new BasicStroke(4.0f);
		g2.setStroke(wideStroke);

		return bi;
	}

	/**
	 * Horizontal offset that centers a portrait photo: 600 wide by 800 high gives (800-600)/2 =
	 * 100; a landscape photo gives 0.
	 */
	private int calXPos(BufferedImage image) {

		int width = image.getWidth();
		int height = image.getHeight();

		if (width > height) {
			return 0;
		}

		int temp = height - width;

		temp /= 2;

		return temp;
	}

	/**
	 * Mirror of calXPos: 800 wide by 600 high gives a top offset of 100; a portrait or square
	 * photo gives 0.
	 */
	private int calYPos(BufferedImage image) {

		int width = image.getWidth();
		int height = image.getHeight();

		if (height > width) {
			return 0;
		}

		int temp = width - height;

		temp /= 2;

		return temp;
	}

	/**
	 * Deletes an existing output first and returns false if that deletion fails. If ImageIO.write
	 * throws or reports no writer, it retries once at the same path with ".jpg" appended, e.g.
	 * "000.jpg.jpg". It returns whether that second attempt succeeded.
	 */
	protected boolean write(RenderedImage im, String formatName, File output) throws IOException {
		boolean res = false;
		if (output.exists()) {
			boolean deleted = output.delete();
			if (!deleted) {
				System.out.println("ファイルの削除に失敗しました。         : " + output.getAbsolutePath());
				return res;
			} else {
				System.out.println("ファイルを削除しました。         : " + output.getAbsolutePath());
			}
		}

		try {
			res = ImageIO.write(im, formatName, output);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (res) {
			System.out.println("ファイルを出力しました。         : " + output.getAbsolutePath());
			return true;
		}

		File out = new File(output.getAbsolutePath() + "." + FORMAT_NAME);
		try {
			res = ImageIO.write(im, formatName, out);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (res) {
			System.out.println("ファイルを出力しました。         : " + out.getAbsolutePath());
			return true;
		}

		System.out.println("ファイルの出力に失敗しました。         : " + out.getAbsolutePath());
		return res;
	}

}
