/*
 * Scales an image while keeping its aspect ratio, either to fit a box or to a given height. Both
 * paths end in scale, which draws a smooth-scaled copy onto a new image with no alpha channel,
 * over a white background.
 */
package com.garnobex;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * 縦横比を保ったまま画像を拡大縮小します。
 * 結果は合成処理が描画・RescaleOpに使うTYPE_3BYTE_BGRの新しい画像で、透過部分は白になります。
 */
public class ResizeImage {

	/**
	 * maxWidth×maxHeightの枠にちょうど収まるように拡大縮小する。
	 * 例：600x800を1000x1000に収めると750x1000。
	 */
	public static BufferedImage resize(BufferedImage img, int maxWidth, int maxHeight) {
		// Compares width/height with maxWidth/maxHeight by cross-multiplying, so no division is
		// needed. The long products keep large sizes from overflowing int. Equal ratios take the
		// height branch.
		if ((long) img.getWidth() * maxHeight > (long) img.getHeight() * maxWidth) {
			// 横長：幅に合わせる
			return scale(img, maxWidth, img.getHeight() * maxWidth / img.getWidth());
		}
		return resizeHeight(img, maxHeight);
	}

	/**
	 * 高さがheightになるように拡大縮小する。幅は整数演算で求める。
	 */
	public static BufferedImage resizeHeight(BufferedImage img, int height) {
		return scale(img, img.getWidth() * height / img.getHeight(), height);
	}

	/**
	 * width×heightの新しい画像に描画する。
	 */
	protected static BufferedImage scale(BufferedImage img, int width, int height) {
		BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = out.createGraphics();
		g.drawImage(img.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, Color.white, null);
		g.dispose();
		return out;
	}
}
