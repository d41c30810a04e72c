/*
 * Holds one message of the chat history as parsed from the service's JSON, with every envelope
 * value kept as text and the content in a payload whose bodies hold the message text or file data.
 * Pages of these are what ChatRecord.getChatRecord returns and what
 * ChatRecordService.updateDataList takes to store, together with the sync record, as
 * ChatMessageModel rows.
 */
package com.xc.opal.chatclient.chatrecord.model;

/**
 * 环信聊天记录中的一条消息
 */
public class EntityModel {
	/**
	 * 消息uuid
	 */
	private String uuid;
	/**
	 * 对象类型
	 */
	private String type;
	/**
	 * 创建时间
	 */
	private String created;
	/**
	 * 修改时间
	 */
	private String modified;
	/**
	 * 服务器时间戳
	 */
	private String timestamp;
	/**
	 * 发送者
	 */
	private String from;
	/**
	 * 消息id
	 */
	private String msg_id;
	/**
	 * 接收者或群组id
	 */
	private String to;
	/**
	 * 群组id
	 */
	private String groupId;
	/**
	 * 聊天类型 chat、groupchat、chatroom
	 */
	private String chat_type;
	/**
	 * 消息内容
	 */
	private PayloadModel payload;
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public String getModified() {
		return modified;
	}
	public void setModified(String modified) {
		this.modified = modified;
	}
	/**
	 * Millisecond text; pages are requested relative to it, and the sync records the newest value
	 * it stored as latestSynTime.
	 */
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getMsg_id() {
		return msg_id;
	}
	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}
	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	}
	/**
	 * Separate from to, which holds a user or a group id depending on chat_type.
	 */
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getChat_type() {
		return chat_type;
	}
	public void setChat_type(String chat_type) {
		this.chat_type = chat_type;
	}
	/**
	 * The test reads the first body's text through getPayload().getBodies()[0].getMsg().
	 */
	public PayloadModel getPayload() {
		return payload;
	}
	public void setPayload(PayloadModel payload) {
		this.payload = payload;
	}
}
