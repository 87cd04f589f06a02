/*
 * Holds one SQL query outcome, filled through setters. Every field starts as false or null, so
 * getDataArray stays null until rows are set and callers must check for that.
 */
package net.melvetec.db;

import org.json.JSONArray;

/**
 * SQLクエリ結果を保持します。
 */
public class QueryResult {

	/** 成功時true */
	private boolean status = false;

	/** メッセージ */
	private String message = null;

	/** MySQLのエラー番号 */
	private String mysql_errno = null;

	/** MySQLのエラー内容 */
	private String mysql_error = null;

	/** SELECT結果の行 */
	private JSONArray dataArray = null;

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMysql_errno(String mysql_errno) {
		this.mysql_errno = mysql_errno;
	}

	public void setMysql_error(String mysql_error) {
		this.mysql_error = mysql_error;
	}

	public JSONArray getDataArray() {
		return dataArray;
	}

	public void setDataArray(JSONArray dataArray) {
		this.dataArray = dataArray;
	}
}
