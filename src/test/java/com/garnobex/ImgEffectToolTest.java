package com.garnobex;

import static net.landenia.TestImages.item;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImgEffectToolTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void previewListsOutputsAndZzz() throws Exception {
		File dir = item(tmp.getRoot(), "a", 2);
		for (String name : new String[] { "zzz.jpg", "001.jpg", "000.jpg" }) {
			new File(dir, name).createNewFile();
		}
		assertEquals(Arrays.asList(new File(dir, "000.jpg"), new File(dir, "001.jpg"), new File(dir, "zzz.jpg")),
				ImgEffectTool.getItemImage(dir));
	}
}
