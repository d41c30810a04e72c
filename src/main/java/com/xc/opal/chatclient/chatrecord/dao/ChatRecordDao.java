/*
 * Persistence contract for chat messages: single and batch inserts, a conversation lookup by
 * sender, receiver and business id, and latest-timestamp accessors.
 */
package com.xc.opal.chatclient.chatrecord.dao;

import com.xc.opal.chatclient.chatrecord.model.ChatMessageModel;

import java.util.List;

/**
 * 对外提供获取聊天记录信息的相关方法。
 */
public interface ChatRecordDao {
	int addChatRecord(ChatMessageModel chat);
	void addChatRecord(List<ChatMessageModel> chatList);
	void updateLatestTimestamp(String timeStamp);
	List<ChatMessageModel> getChatMessage(String from, String to,String bussinessid);
	void addChatRecords(List<ChatMessageModel> chatlist);

	String getLatestTimestamp();
	
}
