/*
 * For every item folder under a brand folder, resizes each photo to a square and draws it on white
 * with optional contrast and logo through the base compose. The result either overwrites the
 * original or is written as a numbered "NNN.jpg". With leaveType 1, the first photo of each folder
 * is also saved without a logo as "zzz.jpg".
 */
package com.garnobex;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * 写真を単独で白背景にして明るくするプログラム
 */
public class ComposeSingleImg extends ComposeBase {

	public static void main(String[] args) {
		ComposeSingleImg singleImg = new ComposeSingleImg();
		// Sample run: no logo, size 1000, numbered output from 0, leaveType 0, logo on every
		// photo, contrast 0.
		singleImg.start(null, new File("D:\\desc\\開発\\004\\ブランドフォルダ2"), 1000, false, 0, 0, true, 0f);
	}

	/**
	 * ブランドフォルダ配下のすべての画像を白背景をつけて作成する。
	 * 
	 * @param logoFile
	 *        ロゴファイル（左上に印字するもの。nullでもOK）
	 * @param brandDir
	 *        ブランドのディレクトリを指定する。これを指定すると、ブランドに属するすべての商品を処理する。
	 * @param RESIZE_SIZE
	 *        リサイズ
	 * @param override
	 *        true:元の画像に上書きする false:連番で出力する
	 * @param start
	 *        連番の開始番号
	 * @param leaveType
	 *        1:最初の写真をロゴなしでzzzとして出力する
	 * @param logoAll
	 *        true:すべての写真にロゴをつける false:番号0の写真のみにロゴをつける
	 * @param contrast
	 *        コントラスト
	 */
	public void start(File logoFile, File brandDir, int RESIZE_SIZE, boolean override, int start, int leaveType, boolean logoAll,
			float contrast) {

		BufferedImage biLogo = getLogoBi(logoFile);
		if (biLogo == null) {
			System.out.println("ロゴファイルがありません。");
		}

		List<File> itemDirList = getItemDirList(brandDir);
		for (File itemDir : itemDirList) {
			// Numbering restarts at start in every folder.
			int count = start;
			if (!itemDir.isDirectory()) {
				continue;
			}

			List<File> imageList = getItemImage(itemDir);
			System.out.println("商品フォルダ : " + itemDir.getPath());
			try {
				// An IOException ends the rest of this folder's photos, but the next folder is
				// still processed.
				for (File img : imageList) {
					BufferedImage biImg = ImageIO.read(img);

					int imgMaxSize = biImg.getHeight();
					if (biImg.getWidth() > imgMaxSize) {
						imgMaxSize = biImg.getWidth();
					}

					biImg = ResizeImage.resize(biImg, RESIZE_SIZE, RESIZE_SIZE);

					System.out.println("getWidth         : " + biImg.getWidth());
					System.out.println("getHeight        : " + biImg.getHeight());

					BufferedImage useBiLogo;
					// Checks count == 0, not count == start, so with start 1 and logoAll false no
					// photo gets the logo.
					if (logoAll || count == 0) {
						useBiLogo = biLogo;
					} else {
						useBiLogo = null;
					}

					BufferedImage biCompose = compose(useBiLogo, biImg, RESIZE_SIZE, contrast);
					System.out.println("getWidth         : " + biCompose.getWidth());
					System.out.println("getHeight        : " + biCompose.getHeight());

					File out = null;
					if (override) {
						// Overwriting keeps the original name and extension but writes JPEG data,
						// so a ".png" original ends up holding JPEG.
						out = img;
					} else {
						// With start 1 this gives "001.jpg", "002.jpg"; isOutput matches these
						// names, so later runs skip them.
						String fileName = String.format("%1$03d", count) + "." + FORMAT_NAME;
						out = new File(itemDir.getAbsolutePath() + File.separator + fileName);
					}

					write(biCompose, FORMAT_NAME, out);
					System.out.println("合成         : " + img.getName() + " -> " + out.getName());

					// Composes the resized photo again without a logo, so zzz.jpg has none even
					// when logoAll is true.
					if (leaveType == 1 && start == count) {
						// 最初の写真をロゴなしでzzzとして出力する
						out = new File(itemDir.getAbsolutePath() + File.separator + "zzz." + FORMAT_NAME);

						biCompose = compose(null, biImg, RESIZE_SIZE, contrast);
						System.out.println("getWidth         : " + biCompose.getWidth());
						System.out.println("getHeight        : " + biCompose.getHeight());

						write(biCompose, FORMAT_NAME, out);
					}

					count++;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
