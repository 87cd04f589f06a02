/*
 * Tests ImgMakerFrame and its layout picker: layouts and their previews, the SelectPatternFrame
 * selection, the listing of an item's outputs, settings restored at start, and the confirm button
 * previewing the copy folder. Frame tests write settings under a temp home first, because the
 * frame reads them when it is built.
 */
package net.landenia;

import static net.landenia.TestImages.assertColor;
import static net.landenia.TestImages.entries;
import static net.landenia.TestImages.find;
import static net.landenia.TestImages.image;
import static net.landenia.TestImages.item;
import static net.landenia.TestImages.layouts;
import static net.landenia.TestImages.screen;
import static net.landenia.TestImages.thumbnail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImgMakerFrameTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** 設定ファイルを書いてから起動する */
	private static ImgMakerFrame start(File home, Properties settings) throws Exception {
		// The settings file sits at .img_maker/img_maker under home. user.home is set before the
		// constructor so the frame reads this file.
		new File(home, ".img_maker").mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(home, ".img_maker/img_maker"))) {
			settings.store(out, null);
		}
		System.setProperty("user.home", home.getAbsolutePath());
		return new ImgMakerFrame(false);
	}

	@Test
	public void layoutsHavePreviewsAndThePickerKeepsTheClickedOne() throws Exception {
		List<LayoutInfo> list = layouts(tmp.newFolder());
		assertEquals(3, list.size());
		for (LayoutInfo layout : list) {
			assertEquals(150, layout.bi.getWidth());
			assertEquals(150, layout.bi.getHeight());
		}
		LayoutInfo bar = list.get(2);
		assertNotNull(bar.getBar());
		assertTrue(bar.getImagePos("2").main);
		assertFalse(bar.getImagePos("1").main);

		SelectPatternFrame picker = new SelectPatternFrame();
		picker.set(list);
		// Selecting after set marks the first button. The click must then store the second layout
		// by identity and hide the dialog.
		picker.setSelectedLayout(list.get(0));
		List<JToggleButton> buttons = find(picker.getContentPane(), JToggleButton.class);
		assertEquals(3, buttons.size());
		assertTrue(buttons.get(0).isSelected());
		assertEquals("3枚", buttons.get(1).getText());
		// The dialog is shown first so the click can be seen hiding it.
		picker.setVisible(true);
		buttons.get(1).doClick();
		assertSame(list.get(1), picker.getSelectedLayout());
		assertFalse(picker.isVisible());
		picker.dispose();
	}

	@Test
	public void previewListsOutputsAndZzzInNameOrder() throws Exception {
		File dir = item(tmp.getRoot(), "a", 2);
		// logo.png and the photos are not outputs, so only 000, 001 and zzz are expected, in name
		// order.
		for (String name : new String[] { "001.png", "zzz.png", "000.png", "logo.png" }) {
			new File(dir, name).createNewFile();
		}
		List<File> images = ImgMakerFrame.getItemImg(dir);
		assertEquals(Arrays.asList(new File(dir, "000.png"), new File(dir, "001.png"), new File(dir, "zzz.png")), images);
	}

	@Test
	public void settingsAreRestoredAtStart() throws Exception {
		File home = tmp.newFolder("home");
		File brand = tmp.newFolder("brand");
		File logo = image(tmp.newFile("logo.png"), Color.black, 200, 200);
		Properties settings = new Properties();
		settings.setProperty("path", brand.getAbsolutePath());
		settings.setProperty("logo", logo.getAbsolutePath());
		settings.setProperty("size", "500");
		settings.setProperty("layout", "3枚");
		ImgMakerFrame frame = start(home, settings);
		List<String> texts = new ArrayList<String>();
		for (JTextField field : find(frame.getContentPane(), JTextField.class)) {
			texts.add(field.getText());
		}
		// The text fields are expected to show only the folder and file names, not full paths.
		assertTrue(texts.containsAll(Arrays.asList("brand", "logo.png")));
		assertEquals(500, find(frame.getContentPane(), JSpinner.class).get(0).getValue());
		// selectedLayout is private, so reflection reads which layout was restored from the saved
		// name.
		Field selected = ImgMakerFrame.class.getDeclaredField("selectedLayout");
		selected.setAccessible(true);
		assertEquals("3枚", ((LayoutInfo) selected.get(frame)).getName());

		// 復元したロゴがレイアウトのプレビューに載っている
		ImageIcon preview = null;
		for (JLabel label : find(frame.getContentPane(), JLabel.class)) {
			if (label.getIcon() != null) {
				preview = (ImageIcon) label.getIcon();
			}
		}
		assertColor(Color.black, (BufferedImage) preview.getImage(), 5, 5);
		frame.dispose();
	}

	@Test
	public void confirmShowsTheCopyAsItIsNow() throws Exception {
		File brand = tmp.newFolder("brand");
		item(brand, "a", 2);
		Properties settings = new Properties();
		settings.setProperty("path", brand.getAbsolutePath());
		settings.setProperty("layout", "2枚");
		ImgMakerFrame frame = start(tmp.newFolder("home"), settings);
		JButton confirm = null;
		for (JButton button : find(frame.getContentPane(), JButton.class)) {
			if (button.getText().equals("確認")) {
				confirm = button;
			}
		}

		// 合成前でコピーがなくても確認画面は開く（空）
		confirm.doClick();
		// The preview frame is private, so reflection reads it after the first click.
		Field field = ImgMakerFrame.class.getDeclaredField("composeImageFrame");
		field.setAccessible(true);
		ComposeImageFrame preview = (ComposeImageFrame) field.get(frame);
		assertTrue(preview.isVisible());
		assertEquals(0, entries(preview).length);

		// 開いたまま押し直すと、今のコピーの画像だけが描かれる
		File copy = new File(tmp.getRoot(), "brandcopy/a");
		copy.mkdirs();
		image(new File(copy, "000.png"), Color.blue, 300, 300);
		File second = image(new File(copy, "001.png"), Color.orange, 300, 300);
		confirm.doClick();
		Point at = thumbnail(preview, 1);
		// Orange in the second thumbnail shows that confirm rereads the copy while the preview is
		// still open.
		assertEquals(Color.orange, screen(at));

		// After 001 is deleted, clicking again must leave one entry and clear the orange slot.
		second.delete();
		confirm.doClick();
		assertEquals(1, entries(preview).length);
		assertFalse(Color.orange.equals(screen(at)));
		preview.dispose();
		frame.dispose();
	}
}
