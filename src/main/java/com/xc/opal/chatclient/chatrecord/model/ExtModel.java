/*
 * Plain holder for the ext part of a message payload; ChatRecordUtil copies both string fields
 * onto each ChatMessageModel it builds.
 */
package com.xc.opal.chatclient.chatrecord.model;

/**
 * 同步附加信息类
 *
 */
public class ExtModel {
	/**
	 * 业务类型
	 */
	private String bussinessid;
	/**
	 * 业务时间
	 */
	private String bussinesstime;
	/**
	 * Business time is kept as unparsed text; no format is checked here.
	 */
	public String getBussinesstime() {
		return bussinesstime;
	}
	public void setBussinesstime(String bussinesstime) {
		this.bussinesstime = bussinesstime;
	}
	public String getBussinessid() {
		return bussinessid;
	}
	public void setBussinessid(String bussinessid) {
		this.bussinessid = bussinessid;
	}
	

}
