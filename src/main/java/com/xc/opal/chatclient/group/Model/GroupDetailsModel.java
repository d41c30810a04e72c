/*
 * Holds group details as an untyped map; the tests read its owner, members and name keys.
 */
package com.xc.opal.chatclient.group.Model;

import java.util.Map;

/**
 * 环信返回的群组信息，内容在data中
 */
public class GroupDetailsModel {
	private Map<String, Object> data;
	public Map<String, Object> getData() {
		return data;
	}
	public void setData(Map<String, Object> data) {
		this.data = data;
	}
}
