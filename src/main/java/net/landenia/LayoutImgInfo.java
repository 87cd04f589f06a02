/*
 * Holds one layout element read from an XML element: its type, name, color, main flag, and
 * position and size as percentages (lx, ly, lw, lh) of a square canvas. setSize turns these into
 * pixel values x, y, w and h, and bi carries the image prepared for the element.
 */
package net.landenia;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.w3c.dom.Element;

public class LayoutImgInfo {
	public String type = null;
	public String name = null;
	public Color color = Color.blue;
	public int lh ;
	public int lw ;
	public int lx ;
	public int ly ;

	public int h ;
	public int w ;
	public int x ;
	public int y ;


	public BufferedImage bi = null;
	public boolean main = false;

	public LayoutImgInfo(){
		
	}
	public LayoutImgInfo(Element i) {
		type = i.getAttribute("type");
		name = i.getAttribute("name");
		lh = Integer.valueOf(i.getAttribute("h"));
		lw = Integer.valueOf(i.getAttribute("w"));
		lx = Integer.valueOf(i.getAttribute("x"));
		ly = Integer.valueOf(i.getAttribute("y"));

		String colorAttr= i.getAttribute("color");
		if (colorAttr != null && !colorAttr.equals("")) {
			color = Color.decode(colorAttr);
		}
		main = Boolean.valueOf(i.getAttribute("main"));
	}

	public void setSize(int size) {
		// Integer division truncates: size 333 with lw 50 gives w 166.
		h = size * lh / 100 ;
		w = size * lw / 100 ;
		x = size * lx / 100 ;
		y = size * ly / 100 ;

	}

}
