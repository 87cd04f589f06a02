/*
 * Adds width-based scaling to the inherited resizing, reusing the protected scale so the output is
 * the same white-backed BGR image.
 */
package net.landenia;

import java.awt.image.BufferedImage;

/**
 * 縦横比を保ったまま画像を拡大縮小します。
 * resizeHeightと描画は一括画像加工ツールと同じものを使います。
 */
public class ResizeImage extends com.garnobex.ResizeImage {

	/**
	 * 幅がwidthになるように拡大縮小する。高さは整数演算で求める。
	 */
	public static BufferedImage resizeWidth(BufferedImage img, int width) {
		return scale(img, width, img.getHeight() * width / img.getWidth());
	}
}
