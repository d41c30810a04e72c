/*
 * Holds one page of a chat-history query result: the request params, the message entities, and the
 * cursor to send for the following page, while the last page leaves it empty.
 */
package com.xc.opal.chatclient.chatrecord.model;

import java.util.List;

/**
 * 环信聊天记录查询结果
 */
public class ChatRecordModel {
	/**
	 * 查询参数
	 */
	private ParamsModel params;
	/**
	 * 消息列表
	 */
	private List<EntityModel> entities;
	/**
	 * 下一页游标，最后一页为空
	 */
	private String cursor;
	public ParamsModel getParams() {
		return params;
	}
	public void setParams(ParamsModel params) {
		this.params = params;
	}
	public List<EntityModel> getEntities() {
		return entities;
	}
	public void setEntities(List<EntityModel> entities) {
		this.entities = entities;
	}
	public String getCursor() {
		return cursor;
	}
	public void setCursor(String cursor) {
		this.cursor = cursor;
	}
}
