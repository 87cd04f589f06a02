/*
 * Sends SQL text to a remote HTTP endpoint as a JSON form parameter and turns the JSON reply into
 * QueryResult objects. select and update each build a request holding a method name and the query,
 * then pass it to sendQuery. sendQuery adds an hour-based key, posts the request and parses the
 * response. select and update then copy the status, the message and any MySQL error fields out of
 * the reply's "data" object. The endpoint URL is the only instance state; it is fixed at
 * construction and read on every request.
 */
package net.melvetec.db;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBProxy {
	
	/** SQLクエリリクエスト先URL */
	private String QUERY_URL = "http://db-gateway.example/app/tools/query.php";

	/** 通信用文字コード */
	public static final String CHAR_CODE = "UTF-8";
	
	/** ステータスコード：成功時 */
	public static final String STATUS_OK = "OK";

	/**
	 * コンストラクタ
	 */
	public DBProxy(){
		try {
			// 自社PCの計算機名を取得
			String host = InetAddress.getLocalHost().getHostName();
			// Only an exact host name match switches to the loopback URL; any other host keeps the
			// default.
			if("DEVHOST01".equals(host)){
				// 自社PCのローカル環境の場合
				QUERY_URL = "http://127.0.0.1/test/query_lo.php";
			}
		} catch (UnknownHostException e) {
			// 計算機名が取得できない場合はデフォルトのURLのまま処理継続する
		}
	}

	/**
	 * コンストラクタ
	 * @param query_url	SQLクエリリクエスト先URL
	 */
	public DBProxy(String query_url){
		this.QUERY_URL = query_url;
	}

	/**
	 * SELECT
	 * @param query SELECTクエリ
	 * @return SQLクエリ結果を保持したオブジェクト
	 */
	public QueryResult select(String query){
		//JSONObjectにメソッドとクエリを格納してAPIに対して送信する
		final JSONObject data = new JSONObject();
		// Stays null if sendQuery or the first field lookups throw, so callers get null instead of
		// an exception for a transport or parse failure.
		QueryResult result = null;
		try {
			data.put("method", "select");
			data.put("query", query);
			
			JSONObject resObj = this.sendQuery(data);
			JSONObject dataObj = resObj.getJSONObject("data");
			String status = dataObj.getString("status");
			String message = dataObj.getString("msg");
			
			//SQLクエリ結果を格納するオブジェクト構築
			result = new QueryResult();
			// Any status text other than exactly "OK" counts as failure.
			result.setStatus(status.equals("OK"));
			result.setMessage(message);

			//エラー情報挿入
			//値が存在する場合のみ設定する
			if(!dataObj.isNull("mysql_errno")){
				String errno = dataObj.getString("mysql_errno");
				result.setMysql_errno(errno);
			}

			if(!dataObj.isNull("mysql_error")){
				String error = dataObj.getString("mysql_error");
				result.setMysql_error(error);
			}
			
			//正常処理だった場合は、SQL結果のArrayオブジェクトを挿入
			if(result.isStatus()){
				// The rows array is read only on success, so a failed query leaves the data array
				// unset.
				JSONArray array = dataObj.getJSONArray("data");
				result.setDataArray(array);
			}
		} catch (Exception e) {
			// 失敗時はそれまでに構築した結果（未構築ならnull）を返す
		}
		// If an exception occurs after the result is created, this returns that partly filled
		// object.
		return result;
	}
	
	/**
	 * UPDATE
	 * @param query UPDATEクエリ
	 * @return SQLクエリ結果を保持したオブジェクト
	 */
	public QueryResult update(String query){
		//JSONObjectにメソッドとクエリを格納してAPIに対して送信する
		final JSONObject data = new JSONObject();
		QueryResult result = null;
		try {
			data.put("method", "update");
			data.put("query", query);
			
			JSONObject resObj = this.sendQuery(data);
			JSONObject dataObj = resObj.getJSONObject("data");
			String status = dataObj.getString("status");
			String message = dataObj.getString("msg");
			
			//SQLクエリ結果を格納するオブジェクト構築
			result = new QueryResult();
			result.setStatus(status.equals("OK"));
			result.setMessage(message);

			//エラー情報挿入
			//値が存在する場合のみ設定する
			if(!dataObj.isNull("mysql_errno")){
				String errno = dataObj.getString("mysql_errno");
				result.setMysql_errno(errno);
			}

			if(!dataObj.isNull("mysql_error")){
				String error = dataObj.getString("mysql_error");
				result.setMysql_error(error);
			}
		} catch (Exception e) {
			// Unlike select, the failure is printed before the null or partial result is returned.
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * クエリを送信する
	 * @param data 送信するJSONObject
	 * @return 結果を格納したJSONObject
	 */
	private JSONObject sendQuery(JSONObject data) {
		try {

			// キーを作成
			String key = genKey();
			// The key is written into the caller's JSON object, so it travels inside the encoded
			// request body.
			data.put("key", key);
			
			URL testURL = new URL(QUERY_URL);
			HttpURLConnection con = (HttpURLConnection) testURL.openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			con.setDoOutput(true);
			// Redirects are not followed, so a 3xx reply takes the non-200 branch below and fails.
			con.setInstanceFollowRedirects(false);
			
			OutputStreamWriter osw = new OutputStreamWriter(con.getOutputStream(), CHAR_CODE);
			BufferedWriter bw = new BufferedWriter(osw);
			StringBuilder sb = new StringBuilder();
			// The body is a single form field: the JSON text, e.g.
			// {"method":"select","query":...,"key":...}, URL-encoded after "data=".
			sb.append("data=").append(URLEncoder.encode(data.toString(), CHAR_CODE));
			
			System.out.println("------------------");
			System.out.println(sb.toString());
			System.out.println("------------------");
			
			bw.write(sb.toString());
			// Closing the writer ends the request body; this must happen before the response code
			// is read.
			bw.close();
			osw.close();
			
			int code = con.getResponseCode();
			System.out.println("code:" + code);
			if(code == HttpURLConnection.HTTP_OK) {
				StringBuffer buf = new StringBuffer();
				InputStreamReader isr = new InputStreamReader(con.getInputStream(), CHAR_CODE);
				BufferedReader br = new BufferedReader(isr);
				String line;
				while((line = br.readLine()) != null) {
					// readLine drops line breaks, so the lines are joined with no separator before
					// JSON parsing.
					buf.append(line);
				}
				br.close();
				isr.close();
				System.out.println("------------------");
				System.out.println(buf.toString());
				System.out.println("------------------");
				return new JSONObject(buf.toString());
			} else {
				throw new RuntimeException("サーバアクセスに失敗しました。code:" + code );
			}
		} catch (Exception e){
			e.printStackTrace();
			// Every failure, including the non-200 exception thrown above, reaches the caller as a
			// RuntimeException wrapping the cause.
			throw new RuntimeException("サーバアクセスに失敗しました。" , e);
		}
	}
	
	/**
	 * キーの生成を行う（現在日時を時単位で文字列化したもの）
	 * @return 生成したキーの文字列表現
	 */
	private String genKey(){
		// Ten digits of year, month, day and 24-hour hour in the default time zone, so the key
		// changes once an hour; at 15:45 it ends in "15".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
		return sdf.format(new Date());
	}
}
