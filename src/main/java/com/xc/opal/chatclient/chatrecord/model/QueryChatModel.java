/*
 * Describes one chat-history page request and also carries the paging state between requests: the
 * test passes one instance to repeated getChatRecord calls and gets the next page each time, and
 * null once no pages are left.
 */
package com.xc.opal.chatclient.chatrecord.model;

/**
 * 聊天记录分页查询条件
 */
public class QueryChatModel {
	/**
	 * 时间比较符 > 或 <
	 */
	private String symbol;
	/**
	 * 时间戳
	 */
	private long timestamp;
	/**
	 * 每页条数
	 */
	private String limit;
	/**
	 * 上一页返回的游标
	 */
	private String cursor;
	/**
	 * 是否还有下一页
	 */
	private boolean flag = true;
	/**
	 * A new query has a null cursor and flag true, so the first call asks for the first page; for
	 * example symbol ">" with the time before a test's messages and limit "2" pages three messages
	 * as 2, then 1.
	 */
	public QueryChatModel(String symbol, long timestamp, String limit) {
		this.symbol = symbol;
		this.timestamp = timestamp;
		this.limit = limit;
	}
	public String getSymbol() {
		return symbol;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public String getLimit() {
		return limit;
	}
	public void setLimit(String limit) {
		this.limit = limit;
	}
	public String getCursor() {
		return cursor;
	}
	public void setCursor(String cursor) {
		this.cursor = cursor;
	}
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
