/*
 * Builds a layout from an XML element by turning each descendant img element into a LayoutImgInfo:
 * those typed img become the image slots in list and are counted in imageCnt, a bar-typed one
 * becomes bar, and every element, whatever its type, goes into allList in document order for
 * drawing.
 */
package net.landenia;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * XMLレイアウトファイルの情報を管理します。。
 *
 */
public class LayoutInfo {
	/** 名前。 */
	public String name = null;

	/** 全要素のレイアウト情報リスト。 */
	public List<LayoutImgInfo> allList = null;

	/** 画像のレイアウト情報リスト。 */
	public List<LayoutImgInfo> list = null;

	/** バーのレイアウト。 */
	public LayoutImgInfo bar = null;
	public BufferedImage bi = null;

	public int imageCnt = 0;

	/**
	 * XML要素を受けとリレイアウトを生成します。
	 *
	 * @param element XML要素
	 */
	public LayoutInfo(Element element) {
		name = element.getAttribute("name");
		list = new ArrayList<LayoutImgInfo>();
		allList = new ArrayList<LayoutImgInfo>();
		NodeList nodeList = element.getElementsByTagName("img");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element img = (Element) nodeList.item(i);
			LayoutImgInfo imgInfo = new LayoutImgInfo(img);
			// Type is compared case-sensitively; when several bar elements exist, the last one
			// wins. Other types are kept only in allList.
			if (imgInfo.type.equals("img")) {
				list.add(imgInfo);
				imageCnt++;
			} else if (imgInfo.type.equals("bar")) {
				bar = imgInfo;
			}
			allList.add(imgInfo);
		}
	}

	/**
	 * 画像位置情報を取得します。
	 *
	 * @return 画像位置情報
	 */
	public LayoutImgInfo getImagePos(String name) {
		// Linear search by name over image slots only; returns null when nothing matches or when
		// the name belongs to the bar.
		for (LayoutImgInfo imagePos : list) {
			if (imagePos.name.equals(name)) {
				return imagePos;
			}
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<LayoutImgInfo> getList() {
		return list;
	}

	public void setList(List<LayoutImgInfo> list) {
		this.list = list;
	}

	public LayoutImgInfo getBar() {
		return bar;
	}

	public void setBar(LayoutImgInfo bar) {
		this.bar = bar;
	}

	public List<LayoutImgInfo> getAllList() {
		return allList;
	}
}
