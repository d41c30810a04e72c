/*
 * Holds the filter and paging for the sync-history count and list queries in SynInfoService. The
 * service rewrites these fields in place, so a form is not the same after a call as before it.
 */
package com.xc.opal.chatclient.chatrecord.model;

/**
 * 同步信息查询条件
 */
public class SynInfoForm {
	/**
	 * 开始时间下限
	 */
	private String startTime1;
	/**
	 * 开始时间上限
	 */
	private String startTime2;
	/**
	 * 状态
	 */
	private String state;
	/**
	 * 页码，查询时为偏移量
	 */
	private int pageIndex;
	/**
	 * 每页条数
	 */
	private int pageSize;
	/**
	 * Given as yyyy-MM-dd HH:mm:ss text; after getSynInfoCount the test finds millisecond text
	 * here, and an empty state replaced by null, which means no state filter.
	 */
	public String getStartTime1() {
		return startTime1;
	}
	public void setStartTime1(String startTime1) {
		this.startTime1 = startTime1;
	}
	public String getStartTime2() {
		return startTime2;
	}
	public void setStartTime2(String startTime2) {
		this.startTime2 = startTime2;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * Used as a row offset: with rows listed newest first, pageIndex 1 and pageSize 1 skip the
	 * newest match and return the next one.
	 */
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
