/*
 * Tests how the effect tool lists and previews results. getItemImage picks the outputs and zzz
 * from an item folder in name order, and ComposeImageFrame draws only the latest list when set is
 * called again.
 */
package com.garnobex;

import static net.landenia.TestImages.entries;
import static net.landenia.TestImages.image;
import static net.landenia.TestImages.item;
import static net.landenia.TestImages.screen;
import static net.landenia.TestImages.thumbnail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImgEffectToolTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void previewListsOutputsAndZzz() throws Exception {
		File dir = item(tmp.getRoot(), "a", 2);
		// The files are created empty and out of order, so the expected order comes from sorting;
		// the photos p0 and p1 are left out.
		for (String name : new String[] { "zzz.jpg", "001.jpg", "000.jpg" }) {
			new File(dir, name).createNewFile();
		}
		assertEquals(Arrays.asList(new File(dir, "000.jpg"), new File(dir, "001.jpg"), new File(dir, "zzz.jpg")),
				ImgEffectTool.getItemImage(dir));
	}

	@Test
	public void previewShownAgainDrawsOnlyTheNewList() throws Exception {
		File first = image(tmp.newFile("000.png"), Color.blue, 300, 300);
		File second = image(tmp.newFile("001.png"), Color.orange, 300, 300);
		// ImgEffectTool.showImageFile と同じく set のあとに表示する
		ComposeImageFrame preview = new ComposeImageFrame();
		preview.set(Arrays.asList(first, second));
		preview.setVisible(true);
		// The second thumbnail's on-screen center must really show orange, which proves the image
		// was painted.
		Point at = thumbnail(preview, 1);
		assertEquals(Color.orange, screen(at));

		preview.set(Collections.singletonList(first));
		preview.setVisible(true);
		assertEquals(1, entries(preview).length);
		// After the reset to one image, the old second slot must no longer show orange.
		assertFalse(Color.orange.equals(screen(at)));
		preview.dispose();
	}
}
