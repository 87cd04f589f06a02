/*
 * Copies a single file or a whole directory tree by recursing into each child.
 */
package net.melvetec;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * ファイル操作
 */
public class FileUtility {

	/**
	 * フォルダ配下をすべてコピーする。フォルダは作成し、既にあるファイルは置き換える。
	 * 呼び出し元にはthrows宣言が無いため、失敗は非検査例外で返す。
	 */
	public static void directoryCopy(File from, File to) {
		if (from.isDirectory()) {
			// mkdirs returns false when the folder already exists, which is fine here; if it could
			// not be made, the first file copy under it fails instead.
			to.mkdirs();
			for (File child : from.listFiles()) {
				directoryCopy(child, new File(to, child.getName()));
			}
			return;
		}
		try {
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
