package net.melvetec;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void directoryCopyReplacesAnEarlierCopy() throws Exception {
		File from = tmp.newFolder("brand");
		File to = new File(tmp.getRoot(), "brandcopy");
		new File(from, "a").mkdirs();
		File photo = new File(from, "a/p0.png");
		Files.write(photo.toPath(), "first".getBytes(StandardCharsets.UTF_8));
		FileUtility.directoryCopy(from, to);
		Files.write(photo.toPath(), "second".getBytes(StandardCharsets.UTF_8));
		FileUtility.directoryCopy(from, to);
		assertEquals("second", new String(Files.readAllBytes(new File(to, "a/p0.png").toPath()), StandardCharsets.UTF_8));
	}
}
