/*
 * MyBatis-backed chat message store that runs named mapper statements through a
 * SqlSessionTemplate. Inserts go through a single-row or a list statement. A conversation is read
 * by querying both directions and merging the results.
 */
package com.xc.opal.chatclient.chatrecord.dao.impl;

import com.xc.opal.chatclient.chatrecord.dao.ChatRecordDao;
import com.xc.opal.chatclient.chatrecord.model.ChatMessageModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ChatRecordDaoImpl implements ChatRecordDao {
	@Autowired
    private SqlSessionTemplate sqlSessionTemplate;

	@Override
	public int addChatRecord(ChatMessageModel chat) {
		int i = 0;
		String sql = "chatclient_chatrecord_insert";
		// Returns the row count MyBatis reports for the insert.
		i = sqlSessionTemplate.insert(sql, chat);
		return i;
	}

	@Override
	public void addChatRecord(List<ChatMessageModel> chatList) {
		
	}

	@Override
	public List<ChatMessageModel> getChatMessage(String from,String to,String bussinessid) {
		String sql = "chatclient_chatrecord_one_select";
		List<ChatMessageModel> chatMessages = null;
		List<ChatMessageModel> chatMessages2 = null;
		Map<String,String> parameter = new HashMap<String,String>();
		parameter.put("fromuser",from);
		parameter.put("touser",to);
		parameter.put("bussinessid",bussinessid);
		Map<String,String> parameter2 = new HashMap<String,String>();
		parameter2.put("fromuser",to);
		parameter2.put("touser",from);
		parameter2.put("bussinessid",bussinessid);
		// The same statement runs twice with sender and receiver swapped, so messages in both
		// directions are gathered. The second list is appended after the first and is not
		// re-sorted by time.
		chatMessages = sqlSessionTemplate.selectList(sql, parameter);
		chatMessages2 = sqlSessionTemplate.selectList(sql, parameter2);
		chatMessages.addAll(chatMessages2);
		return chatMessages;
	}

	@Override
	public void updateLatestTimestamp(String timeStamp) {
		return;
	}

	@Override
	public String getLatestTimestamp() {
		return null;
	}
	
	@Override
	public void addChatRecords(List<ChatMessageModel> message){
		// Passes the whole list as one parameter to a batch statement, so the mapper iterates over
		// it in a single call.
		String sql = "chatclient_chatrecord_insert_list";
		sqlSessionTemplate.insert(sql, message);
	}
	
	

}
