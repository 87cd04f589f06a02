/*
 * Stand-in for the licence server behind net.melvetec.db.DBProxy, which can't be had here. It
 * always refuses: every select answers a count of "0", every update only "OK". It speaks
 * DBProxy's protocol: a POST whose form field "data" is URL-encoded JSON {method, query, key}.
 * Programs reach it through the JVM's proxy settings, so it answers whatever absolute URL they
 * ask for, and it prints each query it gets.
 *
 *   java -cp "target/lib/*" stubs/LicenceServer.java 8089
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class LicenceServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", LicenceServer::answer);
		server.start();
		System.out.println("licence stand-in (always refuses) on 127.0.0.1:" + port);
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String data = "";
		for (String field : read(exchange.getRequestBody()).split("&")) {
			if (field.startsWith("data=")) {
				data = URLDecoder.decode(field.substring(5), "UTF-8");
			}
		}
		JSONObject request = new JSONObject(data.isEmpty() ? "{}" : data);
		String method = request.optString("method");
		System.out.println(exchange.getRequestURI() + " " + method + ": " + request.optString("query"));

		JSONObject result = new JSONObject().put("status", "OK");
		int code = 200;
		if (method.equals("select")) {
			// MySQL gateways return every column as a string
			result.put("msg", "licence refused").put("data", new JSONArray().put(new JSONObject().put("con", "0")));
		} else if (method.equals("update")) {
			result.put("msg", "logged");
		} else {
			code = 400;
			result.put("status", "NG").put("msg", "unknown method: " + method);
		}
		byte[] body = new JSONObject().put("data", result).toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0;) {
			buf.write(chunk, 0, n);
		}
		return buf.toString("UTF-8");
	}
}
