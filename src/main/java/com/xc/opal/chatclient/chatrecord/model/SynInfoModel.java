/*
 * Holds one row of the chatclient_syninfo table, the record of a single sync run. Times are stored
 * as millisecond text, and SynInfoService replaces them with formatted text and the state with a
 * display label when it lists runs.
 */
package com.xc.opal.chatclient.chatrecord.model;

/**
 * 聊天记录同步信息，时间为毫秒时间戳文本
 */
public class SynInfoModel {
	/**
	 * Each run has its own uuid, so a test tells rows apart by prefix.
	 */
	private String uuid;
	/**
	 * 开始时间
	 */
	private String starttime;
	/**
	 * 结束时间
	 */
	private String endtime;
	/**
	 * 状态 underway、success、false
	 */
	private String state;
	/**
	 * 已同步到的消息时间戳
	 */
	private String latestSynTime;
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * Where a later run starts reading history; the tests expect the newest false run's value to
	 * be used for a resume, and a failed save to leave it unchanged.
	 */
	public String getLatestSynTime() {
		return latestSynTime;
	}
	public void setLatestSynTime(String latestSynTime) {
		this.latestSynTime = latestSynTime;
	}
}
