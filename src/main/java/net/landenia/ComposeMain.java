/*
 * Builds square composite images from the photos in item folders and saves each as a numbered PNG
 * in the same folder. Each folder's photos are sorted by name and grouped into ordered patterns,
 * one file per image slot of the layout. createImage prepares every slot image: it crops, resizes
 * and optionally scales pixel values, and it cuts a blurred strip for a bar slot. Prepared images
 * are cached per folder in cacheImage, and compose paints them and the logo onto a white canvas.
 * The LayoutInfo passed in is changed on every call, because pixel sizes and images are stored in
 * its slot objects.
 */
package net.landenia;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.RescaleOp;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ComposeMain {

	/**
	 * 選択可能な画像のタイプ
	 */
	protected final static String[] IMAGE_KIND_LIST = { "png", "jpg", "jpeg" };

	/**
	 * Prepared slot images keyed by slot name plus file name, so a photo reused in the same slot
	 * across patterns is read and processed once. Keys carry no folder, so the cache must be
	 * cleared between folders.
	 */
	private Map<String, BufferedImage> cacheImage = new HashMap<String, BufferedImage>();

	public void composeImageBatch(boolean all, File rootDir, File logoFile, LayoutInfo layout, int leaveType, int size, float contrast, int indexs[]) throws IOException {
		for (File dir : rootDir.listFiles()) {
			if (!dir.isDirectory()) {
				continue;
			}
			// Cleared per folder because keys hold only file names; two folders with a same-named
			// photo would otherwise share a cached image.
			cacheImage.clear();
			composeImage(all, dir, logoFile, layout, leaveType, size, contrast, indexs);
		}
	}

	/**
	 * Returns the ordered file lists to render. With all set, every combination of imageCnt files
	 * is expanded into all its orderings; otherwise one rotation per file is made. A non-empty
	 * indexs keeps only the patterns at those positions, e.g. {0, 2} keeps the first and third.
	 */
	List<List<File>> createPatternList(boolean all, List<File> fileList, int imageCnt, int indexs[]) {
		List<List<File>> newPatternList = new ArrayList<List<File>>();
		List<List<File>> resPatternList = new ArrayList<List<File>>();
		if (all) {
			PatternCombinations<File> combinations = new PatternCombinations<File>(fileList, imageCnt);
			Iterator<List<File>> it = combinations.iterator();
			int cnt = 0;
			List<List<File>> patternList = new ArrayList<List<File>>();
			while (it.hasNext()) {
				List<File> list = it.next();

				File fileArray[] = list.toArray(new File[0]);
				// Each ordering is copied out of the array from getTarget into a new list, so
				// stored patterns stay independent of that array while next() moves on.
				PatternPermutation<File> permutation = new PatternPermutation<File>(fileArray);
				do {
					List<File> permuted = Arrays.asList(permutation.getTarget());
					List<File> copy = new ArrayList<File>();
					copy.addAll(permuted);
					patternList.add(copy);
					for (File file : copy) {
						System.out.print(file.getName() + "\t");
					}
					System.out.println("");
				} while (permutation.next());

			}

			// Reorders the patterns round-robin by first file: each pass over fileList moves at
			// most one pattern starting with each file, in fileList order, so lead images
			// alternate (A.., B.., C.., A.., ...). Files are matched by name, and the removal is
			// followed at once by continue loop, which drops the iterator before it is used again.
			while (patternList.size() != 0) {
				loop: for (File file : fileList) {
					for (Iterator<List<File>> iterator = patternList.iterator(); iterator.hasNext();) {
						List<File> list = iterator.next();
						if (list.get(0).getName().equals(file.getName())) {
							newPatternList.add(list);
							patternList.remove(list);

							continue loop;
						}
					}
				}
			}
		} else {
			// Rotation mode: pattern i takes imageCnt consecutive files starting at i, wrapping
			// past the end; with 4 files and imageCnt 3, i = 2 gives positions 2, 3, 0.
			for (int i = 0; i < fileList.size(); i++) {
				List<File> patternList = new ArrayList<File>();

				for (int j = 0; j < imageCnt; j++) {
					int pos = j + i;
					// One subtraction is enough because composeImage ensures imageCnt is at most
					// the file count, so j + i stays below twice the size.
					if (pos >= fileList.size()) {
						pos = pos - fileList.size();
					}
					File img = fileList.get(pos);
					patternList.add(img);
				}
				newPatternList.add(patternList);
			}
		}
		// A null or empty indexs returns every pattern unfiltered.
		if (indexs == null || indexs.length == 0) {
			return newPatternList;
		}

		int index = 0;
		for (List<File> list : newPatternList) {
			if (isOutput(indexs, index)) {
				resPatternList.add(list);
			}
			index++;
		}

		return resPatternList;

	}

	/**
	 * Renders every pattern of one folder into that folder, starting at 000.png. leaveType 2 also
	 * saves the first pattern without the logo as zzz.png, and leaveType 1 saves the first photo,
	 * scaled to height size, as zzz.png. When the folder is listed again, zzz files are skipped
	 * and numbered files are deleted, so reruns never use outputs as source photos.
	 */
	public void composeImage(boolean all, File itemDir, File logoFile, LayoutInfo layout, int leaveType, int size, float contrast, int indexs[]) throws IOException {
		List<File> fileList = getItemImgFileList(itemDir);
		for (File file : fileList) {
			System.out.println(file.getName());
		}
		int imageCnt = layout.imageCnt;
		// Throws when the folder holds fewer photos than the layout has image slots, since each
		// slot takes one file.
		if (fileList.size() < imageCnt) {
			throw new RuntimeException("フォルダに素材画像を" + imageCnt + "枚以上入れて下さい。");
		}
		BufferedImage logoImg = null;
		if (logoFile != null && logoFile.exists()) {
			System.out.println(logoFile.getAbsolutePath());
			logoImg = ImageIO.read(logoFile);
		}
		int cnt = 0;

		List<List<File>> newPatternList = createPatternList(all, fileList, imageCnt, indexs);

		for (List<File> list : newPatternList) {
			for (File file : list) {
				System.out.print(file.getName() + "\t");
			}
			BufferedImage img = createImage(layout, logoImg, list, size, contrast);
			out(itemDir, img, cnt);
			cnt++;

			// 19番は使わずに飛ばす。
			if (cnt == 19) {
				cnt++;
			}

			// cnt is 1 only right after the first pattern, so this logo-free copy is made once per
			// folder.
			if (cnt == 1 && leaveType == 2) {
				img = createImage(layout, null, list, size, contrast);
				out(itemDir, img, "zzz");
			}
		}
		if (leaveType == 1) {
			File f = fileList.get(0);
			BufferedImage mainImg = ImageIO.read(f);
			mainImg = ResizeImage.resizeHeight(mainImg, size);
			out(itemDir, mainImg, "zzz");
		}

	}

	/**
	 * True when index appears in indexs; an empty array accepts every index.
	 */
	private boolean isOutput(int indexs[], int index) {
		if (indexs.length == 0) {
			return true;
		}
		for (int value : indexs) {
			if (value == index) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sizes every layout element for a size×size canvas, then fills each element's bi. Slot i in
	 * the layout list takes files[i], so files must hold at least as many entries as the list. The
	 * bar is cut from the photo of the main slot.
	 */
	private BufferedImage createImage(LayoutInfo layout, BufferedImage logoImg, List<File> files, int size, float contrast) throws IOException {
		BufferedImage barImg = null;
		LayoutImgInfo barImagePos = layout.getBar();
		if (barImagePos != null) {
			barImagePos.setSize(size);
			for (int i = 0; i < layout.getList().size(); i++) {
				LayoutImgInfo imagePos = layout.getList().get(i);
				imagePos.setSize(size);
				// Only the first slot flagged main supplies the bar; if none is flagged, the bar
				// keeps whatever bi it held before.
				if (imagePos.main) {
					File f = files.get(i);
					// The key pairs the bar name with the main file, so the bar for each main
					// photo is built once per folder.
					String key = barImagePos.name + f.getName();
					if (cacheImage.containsKey(key)) {
						barImg = cacheImage.get(key);
					} else {
						barImg = createBar(f, barImagePos, size, contrast);
						cacheImage.put(key, barImg);
					}
					barImagePos.bi = barImg;
					break;
				}
			}
		}
		for (int i = 0; i < layout.getList().size(); i++) {
			LayoutImgInfo imagePos = layout.getList().get(i);
			imagePos.setSize(size);
			File f = files.get(i);
			String key = imagePos.name + f.getName();
			BufferedImage image = null;
			if (cacheImage.containsKey(key)) {
				image = cacheImage.get(key);
			} else {
				image = createImage(f, imagePos, contrast);
				cacheImage.put(key, image);
			}
			imagePos.bi = image;
		}
		// The canvas is square: width and height are both size.
		return compose(logoImg, layout, size, size);
	}

	private void out(File outDir, BufferedImage bi, int cnt) throws IOException {
		// Zero-padded to at least three digits: 7 becomes 007, 1234 stays 1234.
		String fileName = String.format("%1$03d", cnt);
		out(outDir, bi, fileName);
	}

	private void out(File outDir, BufferedImage bi, String name) throws IOException {
		String fileName = name + ".png";
		String path = outDir.getAbsolutePath() + File.separator + fileName;
		// Output is always PNG and overwrites any file of the same name.
		ImageIO.write(bi, "png", new File(path));

		float compression = 0.95f;// 0から圧縮度最大 1.0
		// 画像の解像度
		int dpi = 72;// 解像度
	}

	/**
	 * Prints the horizontal and vertical DPI of one image from its standard metadata tree, using
	 * the first ImageReader that accepts the stream and image index 0.
	 */
	public static void main(String... args) throws Exception {
		String imagePath = "C:\\user01\\testcopy\\003\\3859199_fpx.jpg";
		System.out.println(imagePath);
		ImageInputStream iis = null;
		try {
			iis = ImageIO.createImageInputStream(new File(imagePath));
			Iterator<ImageReader> it = ImageIO.getImageReaders(iis);
			if (!it.hasNext()) {
				System.out.println("Can't get ImageReaders");
				return;
			}
			ImageReader reader = it.next();
			reader.setInput(iis);

			IIOMetadata metadata = reader.getImageMetadata(0);
			IIOMetadataNode rootNode = (IIOMetadataNode) metadata.getAsTree("javax_imageio_1.0");
			NamedNodeMap nodeAttrs;
			Node attr;
			IIOMetadataNode node;
			int xDpi = -1;
			int yDpi = -1;
			NodeList nodes = rootNode.getElementsByTagName("HorizontalPixelSize");
			if (nodes.getLength() > 0) {
				node = (IIOMetadataNode) nodes.item(0);
				nodeAttrs = node.getAttributes();
				attr = nodeAttrs.item(0);
				// The standard tree stores millimetres per pixel, so DPI is 25.4 divided by it:
				// 0.3528 mm gives 72. Only the node's first attribute is read, and -1 is printed
				// when the node is absent.
				xDpi = Math.round(25.4F / Float.parseFloat(attr.getNodeValue()));
			}
			nodes = rootNode.getElementsByTagName("VerticalPixelSize");
			if (nodes.getLength() > 0) {
				node = (IIOMetadataNode) nodes.item(0);
				nodeAttrs = node.getAttributes();
				attr = nodeAttrs.item(0);
				yDpi = Math.round(25.4F / Float.parseFloat(attr.getNodeValue()));
			}

			System.out.println(String.format("横 %d DPI", xDpi));
			System.out.println(String.format("縦 %d DPI", yDpi));

		} finally {
			if (iis != null) {
				iis.close();
			}
		}
	}

	/**
	 * JPEGで保存。DPIを指定
	 * <p>
	 * 圧縮度compressionは0から1の範囲のみ受け付けます。
	 *
	 * @param outputStream
	 *            出力先
	 * @param img
	 *            画像
	 * @param compression
	 *            圧縮度
	 * @param dpi
	 *            解像度
	 * @return 保存できた場合true
	 */
	public static boolean saveJpeg(FileOutputStream outputStream, BufferedImage img, float compression, int dpi) {
		// An out-of-range quality returns false before any writer or stream is created.
		if (compression < 0 || compression > 1) {
			return false;
		}
		// Takes the first registered JPEG writer; it is disposed in finally whatever the outcome.
		ImageWriter imageWriter = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageOutputStream ios = null;
		try {
			ios = ImageIO.createImageOutputStream(outputStream);
			imageWriter.setOutput(ios);
			JPEGImageWriteParam param = (JPEGImageWriteParam) imageWriter.getDefaultWriteParam();
			param.setCompressionMode(JPEGImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(compression);
			// DPI解像度の設定
			IIOMetadata imageMeta = imageWriter.getDefaultImageMetadata(new ImageTypeSpecifier(img), param);
			// Density lives in the JFIF APP0 node of the native JPEG tree; the edited tree is
			// written back with setFromTree so write receives the new values.
			Element tree = (Element) imageMeta.getAsTree("javax_imageio_jpeg_image_1.0");
			Element jfif = (Element) tree.getElementsByTagName("app0JFIF").item(0);
			jfif.setAttribute("resUnits", "1"); // density is dots per inch
			jfif.setAttribute("Xdensity", Integer.toString(dpi));
			jfif.setAttribute("Ydensity", Integer.toString(dpi));
			imageMeta.setFromTree("javax_imageio_jpeg_image_1.0", tree);
			// 画像出力
			imageWriter.write(null, new IIOImage(img, null, imageMeta), param);
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			imageWriter.dispose();
			try {
				ios.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	private BufferedImage createBar(File f, LayoutImgInfo barImagePos, int size, float contrast) throws IOException {

		// 中央の縦バー画像
		BufferedImage img = ImageIO.read(f);
		// Cuts a centered vertical strip one twentieth of the width wide and ten times that tall,
		// i.e. half the width: a 1000×800 photo gives a 50×500 strip at (475, 150). A photo
		// shorter than half its width makes y negative and getSubimage throws.
		int w = img.getWidth() / 20;
		int h = w * 10;

		int x = img.getWidth() / 2 - w / 2;
		int y = img.getHeight() / 2 - h / 2;
		BufferedImage work = img.getSubimage(x, y, w, h);

		// The strip is scaled to the canvas height, converted to RGB and blurred sideways before
		// any rotation.
		work = ResizeImage.resizeHeight(work, size);

		work = normalize(work);

		work = filterImg(work);

		// A bar slot wider than tall gets the strip turned a quarter turn counter-clockwise into a
		// canvas with width and height swapped; the translation shifts it by half the width–height
		// difference so it lands inside that canvas.
		if (barImagePos.h < barImagePos.w) {
			BufferedImage rotatedImage = new BufferedImage(work.getHeight(), work.getWidth(), BufferedImage.TYPE_3BYTE_BGR);
			Graphics2D out = rotatedImage.createGraphics();
			AffineTransform at = new AffineTransform();
			int width = work.getWidth();
			int height = work.getHeight();
			int angle = 90;
			at.setToRotation(Math.toRadians(-1 * angle), width / 2, height / 2);
			at.translate(-(width - height) / 2, -(width - height) / 2);

			out.drawImage(work, at, null);

			return rotatedImage;
		}
		return work;
	}

	/**
	 * 素材画像を作成します。
	 * 
	 * @param f
	 * @param imagePos
	 * @param contrast
	 * @return
	 * @throws IOException
	 */
	private BufferedImage createImage(File f, LayoutImgInfo imagePos, float contrast) throws IOException {

		BufferedImage mainImg = ImageIO.read(f);
		// 画像を指定サイズに変換
		BufferedImage workMainImg = ResizeImage.resizeHeight(mainImg, imagePos.h);

		// If scaling to the slot height leaves the photo narrower than the slot, the original is
		// rescaled by width instead so trimWidthImg can cut w×h. A 1200×600 photo in a 300×200
		// slot becomes 400×200 and is cropped from x = 50.
		if (workMainImg.getWidth() < imagePos.w) {
			workMainImg = ResizeImage.resizeWidth(mainImg, imagePos.w);
		}
		workMainImg = trimWidthImg(workMainImg, imagePos.w, imagePos.h);

		BufferedImage bufferedImage = workMainImg;

		// contrast 1 skips the copy; other values multiply every color band with no offset, e.g.
		// 1.2 turns 100 into 120, clipped at 255.
		if (contrast != 1) {
			// 変換後の画像を入れるための受け皿を準備
			bufferedImage = new BufferedImage(workMainImg.getWidth(), workMainImg.getHeight(), BufferedImage.TYPE_3BYTE_BGR);

			// 画像を処理するための準備
			RescaleOp rescaleOp = new RescaleOp(contrast, 0, null);

			// 画像を変換
			rescaleOp.filter(workMainImg, bufferedImage);
		}

		return bufferedImage;
	}

	/**
	 * 
	 * @param biLogo
	 * @param layout
	 * @param width
	 * @param height
	 * @return
	 */
	private BufferedImage compose(BufferedImage biLogo, LayoutInfo layout, int width, int height) throws IOException {

		// Starts from a white canvas so any area no element covers stays white.
		BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g2 = bi.createGraphics();
		g2.setColor(Color.white);
		g2.fillRect(0, 0, width, height);

		// Draws every element from allList, bar included, in XML order, so later elements overlap
		// earlier ones; each must already have bi set.
		List<LayoutImgInfo> list = layout.getAllList();

		for (LayoutImgInfo imagePos : list) {
			int x = imagePos.x;
			// An image narrower than its slot is centered horizontally: slot width 300 with a
			// 250-wide image draws at x + 25. Wider or equal images draw at the slot's x.
			if (imagePos.w > imagePos.bi.getWidth()) {
				x = imagePos.x + (imagePos.w - imagePos.bi.getWidth()) / 2;
			}
			g2.drawImage(imagePos.bi, x, imagePos.y, null);
		}

		// ロゴの合成
		if (biLogo != null) {

			// The logo is drawn last at the top-left corner, unscaled, so it sits above every
			// slot.
			g2.drawImage(biLogo, 0, 0, null);
		}

		// 線の設定
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		BasicStroke wideStroke = new BasicStroke(4.0f);
		g2.setStroke(wideStroke);

		return bi;

	}

	/**
	 * 画像を横幅に合わせてクリッピングします。
	 * 
	 * @param img
	 * @param w
	 * @param h
	 * @return
	 */
	private BufferedImage trimWidthImg(BufferedImage img, int w, int h) {

		// A too-narrow image is returned uncropped; compose then centers it.
		if (w > img.getWidth()) {
			// 横幅が足りない場合
			return img;
		}

		// Crops a w×h window from the center; the image must be at least h tall, or getSubimage
		// throws.
		int x = img.getWidth() / 2 - w / 2;
		int y = img.getHeight() / 2 - h / 2;
		return img.getSubimage(x, y, w, h);
	}

	/**
	 * 商品フォルダに含まれている画像ファイルを取得します。
	 *
	 * @param itemDir
	 *            商品フォルダ
	 * @return 画像ファイル
	 */
	private List<File> getItemImgFileList(File itemDir) {
		List<File> itemImgList = new ArrayList<File>();
		Comparator<File> comparator = new Comparator<File>() {

			@Override
			public int compare(File f1, File f2) {
				// Plain String order, case-sensitive and not numeric: a10.jpg sorts before a2.jpg.
				// The first file in this order is the one leaveType 1 saves.
				String name1 = f1.getName();
				String name2 = f2.getName();
				return name1.compareTo(name2);
			}
		};

		for (File itemImage : itemDir.listFiles()) {
			// Skips names starting with out_, logo or zzz, so a logo or leftover copy in the
			// folder is never used as a photo.
			if (itemImage.getName().startsWith("out_") || itemImage.getName().startsWith("logo") || itemImage.getName().startsWith("zzz")) {
				continue;
			}

			// Zero-padded numbered files are earlier outputs and are deleted whatever their
			// extension, so each run replaces them.
			if (isOutput(itemImage.getName())) {
				itemImage.delete();
				continue;
			}

			// Only the extension is checked; directories and other files are left out.
			if (isImage(itemImage)) {
				itemImgList.add(itemImage);
			}
		}
		Collections.sort(itemImgList, comparator);
		return itemImgList;
	}

	/**
	 * 画像ファイルかどうか判定します。
	 *
	 * @param itemImage
	 * @return trueは画像ファイルです。
	 */
	private boolean isImage(File itemImage) {
		// The extension match ignores case: photo.JPG qualifies, a name without a dot does not.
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

	public static boolean isOutput(String fileName) {

		// True when the part before the last dot equals its own three-digit zero-padded form:
		// 007.png and 123.jpg match, 7.png and a07.png do not.
		int point = fileName.lastIndexOf(".");
		if (point != -1) {
			try {
				String prefix = fileName.substring(0, point);

				int number = Integer.parseInt(prefix);
				String formatted = String.format("%1$03d", number);
				return prefix.equals(formatted);
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 接尾子を取得します。
	 *
	 * @param fileName
	 *            ファイル名
	 * @return 接尾子
	 */
	private String getSuffix(String fileName) {
		if (fileName == null) {
			return null;
		}
		// Returns the text after the last dot: a.b.JPG yields JPG, and a trailing dot yields an
		// empty suffix.
		int point = fileName.lastIndexOf(".");
		if (point != -1) {
			return fileName.substring(point + 1);
		}
		return null;
	}

	/**
	 * A 10×1 kernel of equal 0.1 weights: each output pixel averages ten horizontal neighbors, and
	 * the weights sum to 1 so overall brightness is kept.
	 */
	private final static Kernel MOTION_BLUR_FILTER_MATRIX = new Kernel(10, 1, new float[] { 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f });

	/**
	 * フィルタ
	 * 
	 * @param src
	 * @return
	 */
	private static BufferedImage filterImg(BufferedImage src) {
		/* フィルタで変換後の画像を受け取るためのオブジェクト */
		BufferedImage dst;
		/* 出力イメージのオブジェクトを作成 */
		dst = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
		// 各フィルタの処理
		ConvolveOp op = new ConvolveOp(MOTION_BLUR_FILTER_MATRIX, ConvolveOp.EDGE_NO_OP, null);

		// EDGE_NO_OP copies the edge columns the kernel cannot fully cover without blurring them.
		op.filter(src, dst);

		return dst;
	}

	/**
	 * 正規化をする。
	 */
	private static BufferedImage normalize(BufferedImage src) {
		// Redraws the image into an opaque TYPE_INT_RGB copy so the blur always gets the same
		// pixel layout, whatever type the resized strip has.
		BufferedImage dst = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = dst.createGraphics();
		g.drawImage(src, 0, 0, null);
		g.dispose();
		return dst;
	}
}
