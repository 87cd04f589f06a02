/*
 * For each item folder under a brand folder, composes two of its sorted photos side by side and
 * writes the result as "000.jpg" with the logo. Each photo is first scaled by height, then a
 * centered strip half the output width is cut from it. Depending on leaveType it also writes a
 * logo-free "zzz.jpg", built either from the left photo alone or from the same two strips. The
 * base class skips both output names when listing photos, so a rerun reads only the source photos.
 */
package com.garnobex;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

public class ComposeDoubleImg extends ComposeBase {

	/**
	 * Runs start with no logo, output size 1000, leaveType 0, contrast 1 (unchanged) and the first
	 * two photos.
	 */
	public static void main(String[] args) {
		ComposeDoubleImg doubleImg = new ComposeDoubleImg();

		doubleImg.start(null, new File("/Users/example/Desktop/BUYMA/test"), 1000, 0, 1.0f, 0, 1);
	}

	/**
	 * 開始
	 * 
	 * @param logoFile
	 *            ロゴファイル（左上に印字するもの。nullでもOK）
	 * @param brandDir
	 *            ブランドのディレクトリを指定する。これを指定すると、ブランドに属するすべての商品を処理する。
	 * @param RESIZE_SIZE
	 *            リサイズ
	 * @param leaveType
	 *            1:左の写真のみでzzzを出力する。 2:左右の写真でロゴなしのzzzを出力する
	 * @param contrast
	 *            コントラスト
	 * @param leftIndex
	 *            左に配置する写真の番号
	 * @param rightIndex
	 *            右に配置する写真の番号
	 */
	public void start(File logoFile, File brandDir, int RESIZE_SIZE, int leaveType, float contrast, int leftIndex, int rightIndex) {

		// A missing logo is only reported; null is then passed on to compose.
		BufferedImage biLogo = getLogoBi(logoFile);
		if (biLogo == null) {
			System.out.println("ロゴファイルがありません。");
		}

		List<File> itemDirList = getItemDirList(brandDir);
		for (File itemDir : itemDirList) {
			if (!itemDir.isDirectory())
				continue;

			List<File> imageList = getItemImage(itemDir);
			// Folders with fewer than two photos are logged through Log.errorLog and skipped.
			if (imageList.size() < 2) {
				String msg = "画像枚数が足りません。";
				Log.errorLog(brandDir, itemDir.getName(), msg);
				continue;
			}

			// An index past the end is clamped to the last photo of this folder only; later
			// folders start again from leftIndex and rightIndex.
			int leftPos = leftIndex;
			int rightPos = rightIndex;
			if (imageList.size() <= leftIndex) {
				leftPos = imageList.size() - 1;
			}
			if (imageList.size() <= rightIndex) {
				rightPos = imageList.size() - 1;
			}

			System.out.println("商品フォルダ : " + itemDir.getPath());

			try {
				File left = imageList.get(leftPos);
				File right = imageList.get(rightPos);

				BufferedImage biLeft = ImageIO.read(left);
				BufferedImage biRight = ImageIO.read(right);

				try {
					getMaxSize(biLeft, biRight);

					int resizeWidth = biLeft.getWidth(); // リサイズ後の幅
					if (biRight.getWidth() > resizeWidth) {
						resizeWidth = biRight.getWidth();
					}

					int resizeHeight = biLeft.getHeight(); // リサイズ後の高さ
					if (biRight.getHeight() > resizeHeight) {
						resizeHeight = biRight.getHeight();
					}

					biLeft = ResizeImage.resizeHeight(biLeft, RESIZE_SIZE);
					biRight = ResizeImage.resizeHeight(biRight, RESIZE_SIZE);

					// Each photo becomes a strip at most RESIZE_SIZE/2 wide, so the two fit side
					// by side.
					biLeft = trimImg(biLeft, RESIZE_SIZE);
					biRight = trimImg(biRight, RESIZE_SIZE);

				} catch (Exception e) {
					String msg = "商品フォルダ : " + itemDir.getName() + "でエラーが発生しました。" + "\n"
							+ "素材の枚数や画像に問題がないか確認してください。";

					// Any failure while resizing or trimming deletes the brand folder (this item
					// folder's parent) with everything in it and shows the message in a dialog.
					// The run then ends, since the folders it works on are gone.
					File delete = itemDir.getParentFile();

					try {
						// 画像データ保存フォルダ配下のすべてのデータを削除
						recursiveDeleteFile(delete);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					System.out.println("delete:" + delete.getAbsolutePath());

					JOptionPane.showMessageDialog(null, msg);
					return;
				}

				int width = biLeft.getWidth() + biRight.getWidth(); // リサイズ後の幅

				// Width and height are both RESIZE_SIZE, so the result is square.
				BufferedImage biCompose = compose(biLogo, biLeft, biRight, RESIZE_SIZE, RESIZE_SIZE, contrast);

				String fileName = "000" + "." + FORMAT_NAME;
				File out = new File(itemDir.getAbsolutePath() + File.separator + fileName);

				write(biCompose, FORMAT_NAME, out);
				System.out.println("合成         : " + out.getName());

				// zzzは左の写真のみを合成する
				if (leaveType == 1) {
					// The left photo is read again from disk because biLeft now holds the trimmed
					// strip. The fresh copy is resized to the full square and composed alone,
					// without a logo.
					biLeft = ImageIO.read(left);
					biLeft = ResizeImage.resize(biLeft, RESIZE_SIZE, RESIZE_SIZE);

					biCompose = compose(null, biLeft, RESIZE_SIZE, contrast);

					out = new File(itemDir.getAbsolutePath() + File.separator + "zzz." + FORMAT_NAME);

					write(biCompose, FORMAT_NAME, out);
					System.out.println("合成         : " + out.getName());
				}
				// zzzは左右の写真をロゴなしで合成する
				if (leaveType == 2) {
					// Reuses the trimmed strips, so this zzz image matches 000.jpg apart from the
					// logo.
					biCompose = compose(null, biLeft, biRight, RESIZE_SIZE, RESIZE_SIZE, contrast);
					out = new File(itemDir.getAbsolutePath() + File.separator + "zzz." + FORMAT_NAME);
					write(biCompose, FORMAT_NAME, out);
					System.out.println("合成         : " + out.getName());
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the largest of the two images' widths and heights, e.g. 800x600 and 700x900 give
	 * 900.
	 */
	private int getMaxSize(BufferedImage biLeft, BufferedImage biRight) throws Exception {

		int imgMaxSize = 0;

		imgMaxSize = biLeft.getHeight();
		if (biLeft.getWidth() > imgMaxSize) {
			imgMaxSize = biLeft.getWidth();
		}
		if (biRight.getHeight() > imgMaxSize) {
			imgMaxSize = biRight.getHeight();
		}
		if (biRight.getWidth() > imgMaxSize) {
			imgMaxSize = biRight.getWidth();
		}

		return imgMaxSize;
	}

	/**
	 * Cuts a full-height vertical strip of width imgMaxSize/2, centered on the image. With
	 * imgMaxSize 1000 and a 1200-wide image, start is 600 - 250 = 350 and the strip spans x 350 to
	 * 850. A 400-wide image gives start -50, so the whole image is kept.
	 */
	public BufferedImage trimImg(BufferedImage img, int imgMaxSize) {

		// 正方形のimgMaxSizeの半分の幅になるように中央をトリミングする。

		int start = 0;
		int maxmid = imgMaxSize / 4;
		int imgmid = img.getWidth() / 2;

		start = imgmid - maxmid;

		int w = imgMaxSize / 2;

		if (start < 0) {
			start = 0;
			w = img.getWidth();
		}

		return img.getSubimage(start, 0, w, img.getHeight());
	}

	/**
	 * Draws the right photo from the center line and the left photo ending at the center line.
	 * With width 1000 and a 400-wide left strip, left_x is 500 - 400 = 100; a left strip 500 or
	 * wider starts at 0. Contrast scaling works as in the base compose.
	 */
	public BufferedImage compose(BufferedImage biLogo, BufferedImage biLeft, BufferedImage biRight, int width, int height,
			float contrast) throws IOException {

		BufferedImage biLeft2 = biLeft;
		BufferedImage biRight2 = biRight;
		if (contrast != 1.0f) {

			biLeft2 = new BufferedImage(
					biLeft.getWidth(),
					biLeft.getHeight(),
					BufferedImage.TYPE_3BYTE_BGR);
			RescaleOp rescaleOp = new RescaleOp(contrast, 0, null);
			rescaleOp.filter(biLeft, biLeft2);

			biRight2 = new BufferedImage(
					biRight.getWidth(),
					biRight.getHeight(),
					BufferedImage.TYPE_3BYTE_BGR);
			rescaleOp = new RescaleOp(contrast, 0, null);
			rescaleOp.filter(biRight, biRight2);
		}

		BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);

		Graphics2D g2 = bi.createGraphics();

		// 背景白にする。
		g2.setColor(Color.white);
		g2.fillRect(0, 0, width, height);

		int left_x = 0;
		int right_x = width / 2;
		// 左の写真の幅が半分に満たない場合は中央に寄せる。
		if (biLeft2.getWidth() < (width / 2)) {
			left_x = (width / 2) - biLeft2.getWidth();
		}

		// 写真描画
		g2.drawImage(biLeft2, left_x, 0, null);
		g2.drawImage(biRight2, right_x, 0, null);

		// ロゴを描画
		g2.drawImage(biLogo, 0, 0, null);

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		BasicStroke wideStroke = new BasicStroke(4.0f);
		g2.setStroke(wideStroke);

		return bi;
	}

	/**
	 * <pre>
	 *  配下のすべてのファイルを削除
	 * @param file
	 * @throws Exception
	 * </pre>
	 */
	private static void recursiveDeleteFile(File file) throws Exception {
		// 存在しない場合は処理終了
		if (!file.exists()) {
			return;
		}
		// 対象がディレクトリの場合は再帰処理
		if (file.isDirectory()) {
			// Children are removed before their directory, since a directory must be empty before
			// it can be deleted; the result of each delete is ignored.
			for (File child : file.listFiles()) {
				recursiveDeleteFile(child);
			}
		}

		file.delete();
	}

}
