/*
 * Standalone main that builds a ChatRecordDaoImpl and a ChatMessageModel with two fields set, but
 * calls no DAO method and prints nothing.
 */
package com.xc.opal.chatclient.chatrecord.test;

import com.xc.opal.chatclient.chatrecord.dao.impl.ChatRecordDaoImpl;
import com.xc.opal.chatclient.chatrecord.model.ChatMessageModel;

public class TestDao {
	
	public static void main(String[] args) {
		new ChatRecordDaoImpl();
		ChatMessageModel cmm = new ChatMessageModel();
		cmm.setUuid("sdfasdfasdf");
		cmm.setAddr("www.wwwaaa");
	}

}
