/*
 * Checks a machine-derived key against a remote user table and logs tool use, sending SQL text
 * through DBProxy to AUTH_URL. readKey, readHost, readUserName and readIp fill the fields;
 * checkKey and insertLog only read those fields, so the readers must run first. Each string value
 * is escaped and the column name is backtick-quoted before being formatted into the SQL.
 */
package net.fenvatra;

import java.net.InetAddress;
import java.net.UnknownHostException;

import net.melvetec.Utility;
import net.melvetec.db.DBProxy;
import net.melvetec.db.QueryResult;

import org.json.JSONException;

public class KeyChecker2 {

	private final String AUTH_URL = "http://auth-server.example/tools/query2.php";

	private String key;
	private String userName;
	private String ip;
	private String host;

	private boolean result = false;

	public static void main(String[] args) {

		KeyChecker2 keyChecker2 = new KeyChecker2();

		keyChecker2.checkKey("maker");

	}

	public void readHost() {
		try {
			host = InetAddress.getLocalHost().getHostName();

		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

	public void readUserName() {
		userName = System.getProperty("user.name");
	}

	/** IPの読込 */
	public void readIp() {
		ip = Utility.readIp();
	}

	public void readKey() {
		KeyGenerator keyGenerator = new KeyGenerator();
		keyGenerator.readHost();
		key = keyGenerator.makeHash();
	}

	/** SQL文字列リテラル用にエスケープする */
	private static String escapeSql(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes and single quotes are doubled, so O'Neil becomes O''Neil inside the quoted
		// literal.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/** SQL識別子としてバッククォートで囲む */
	private static String quoteIdentifier(String name) {
		// target names a column, and any backtick in it is doubled; maker becomes `maker`.
		return "`" + name.replace("`", "``") + "`";
	}

	/** ログをDBに挿入 */
	public void insertLog(String toolName,Boolean result) {
		int start = 0 ;
		// The start column records the result as 1 for true and 0 for false.
		if(result){
			start = 1 ;
		}

		DBProxy proxy = new DBProxy(AUTH_URL);
		// The timestamp is the database server's time plus nine hours.
		String sql = String.format(
				"insert into ImgToolLog (`key`,`hostName`,`userName`,`ip`,`timestamp`,`tool`,`start`)value('%s','%s','%s','%s',(NOW() + INTERVAL 9 HOUR),'%s','%d')",
				escapeSql(key), escapeSql(host), escapeSql(userName), escapeSql(ip), escapeSql(toolName), start);
		proxy.update(sql);

	}

	/** キーが対象ツールに登録されているか確認する */
	public boolean checkKey(String target) {

		DBProxy proxy = new DBProxy(AUTH_URL);
		String sql = String.format(
				"SELECT count(*) as con from `ImgToolUser` where %s = 1 and ImgToolUser.`key` = '%s'",
				quoteIdentifier(target), escapeSql(key));
		QueryResult queryResult = proxy.select(sql);

		try {
			int con = Integer.parseInt(queryResult.getDataArray()
					.getJSONObject(0).getString("con"));
			System.out.println("[key count] " + con);

			// Any nonzero count of rows where the target column is 1 and the key matches means the
			// key is registered.
			if (con != 0) {
				return true;
			} else {
				return false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
}
