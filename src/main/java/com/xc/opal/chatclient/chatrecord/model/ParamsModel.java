/*
 * Holds cursor, limit and ql as string arrays, each set and returned as the same array reference
 * with no checks.
 */
package com.xc.opal.chatclient.chatrecord.model;

public class ParamsModel {
	/**
	 * Arrays are not copied, so later changes by the caller show through the getters.
	 */
	private String[] cursor;
	private String[] limit;
	private String[] ql;
	public String[] getCursor() {
		return cursor;
	}
	public void setCursor(String[] cursor) {
		this.cursor = cursor;
	}
	public String[] getLimit() {
		return limit;
	}
	public void setLimit(String[] limit) {
		this.limit = limit;
	}
	public String[] getQl() {
		return ql;
	}
	public void setQl(String[] ql) {
		this.ql = ql;
	}

}
