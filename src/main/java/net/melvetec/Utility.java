/*
 * Gathers static helpers for the local machine and desktop. The ones that can fail print the error
 * and return rather than throw, so none of them raises a checked exception.
 */
package net.melvetec;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * ツール共通の処理
 */
public class Utility {

	/** このPCのIPアドレスを取得する。取得できない場合はnull */
	public static String readIp() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** ユーザのホームディレクトリ（末尾に区切り文字付き） */
	public static String HOME_PATH() {
		return System.getProperty("user.home") + File.separator;
	}

	/** ファイルの末尾に1行追記する。ファイルやフォルダが無ければ作成する */
	public static void outPutLogFile(String path, String line) {
		File file = new File(path);
		try {
			// getParentFile is null for a bare file name, which is then written in the working
			// directory.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// CREATE with APPEND makes the file on first use and adds to it afterwards. Each line
			// ends with the platform separator and is encoded in UTF-8.
			Files.write(file.toPath(), (line + System.lineSeparator()).getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** ブラウザでURIを開く。開けない場合は出力のみ（コンストラクタからも呼ばれるため例外は投げない） */
	public static void openURI(String uri) {
		try {
			Desktop.getDesktop().browse(new URI(uri));
		} catch (Exception e) {
			System.out.println("URIを開けませんでした。" + uri + " : " + e);
		}
	}
}
