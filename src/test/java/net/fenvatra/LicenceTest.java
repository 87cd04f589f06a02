/*
 * Tests the licence key flow. KeyChecker2 runs against a local server process that refuses keys
 * and prints each query it gets, and the file KeyGenerator writes must hold the same key
 * KeyChecker2 reads.
 */
package net.fenvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void checkKeyIsRefusedAndTheStartIsLogged() throws Exception {
		int port;
		// Binding port 0 and closing the socket finds a free port for the server process.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// ライセンスサーバの代わり（常に拒否）を起動し、プロキシ経由でつなぐ
		String json = new File(JSONObject.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", json,
				"stubs/LicenceServer.java", String.valueOf(port)).redirectErrorStream(true).start();
		// Setting the HTTP proxy sends the checker's HTTP requests to the local server. finally
		// clears these properties so later tests connect directly.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		try {
			BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
			// Waiting for the first output line ensures the server is up before any request is
			// sent.
			assertTrue(out.readLine().startsWith("licence stand-in"));

			KeyChecker2 checker = new KeyChecker2();
			checker.readKey();
			checker.readIp();
			checker.readHost();
			checker.readUserName();
			assertFalse(checker.checkKey("maker"));
			checker.insertLog("maker", false);

			// The insert is expected to end with the maker name and '0' for the refused check.
			assertTrue(out.readLine().contains("select: SELECT count(*) as con from `ImgToolUser` where `maker` = 1"));
			String insert = out.readLine();
			assertTrue(insert, insert.contains("update: insert into ImgToolLog"));
			assertTrue(insert, insert.endsWith("'maker','0')"));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.destroy();
		}
	}

	@Test
	public void keyFileHoldsTheKeyTheCheckerSends() throws Exception {
		// Redirecting user.home puts the key file under the temp folder's Desktop for both
		// classes.
		System.setProperty("user.home", tmp.getRoot().getAbsolutePath());
		KeyGenerator generator = new KeyGenerator();
		generator.readHost();
		generator.saveHash();
		// 2回目は作り直す（追記しない）
		generator.saveHash();

		KeyChecker2 checker = new KeyChecker2();
		checker.readKey();
		Field key = KeyChecker2.class.getDeclaredField("key");
		key.setAccessible(true);
		List<String> lines = Files.readAllLines(new File(tmp.getRoot(), "Desktop/ImgToolKey.txt").toPath(), StandardCharsets.UTF_8);
		assertEquals(1, lines.size());
		// The line equals the checker's private key field, read by reflection; its 64 characters
		// match a SHA-256 hex string.
		assertEquals(key.get(checker), lines.get(0));
		assertEquals(64, lines.get(0).length());
	}
}
