/*
 * Declares the two synchronization entry points that ChatRecordComponentImpl implements.
 */
package com.xc.opal.chatclient.chatrecord.component;

/**
 * 同步聊天记录部分事务逻辑的接口。
 * 提供方法接口，来同步聊天记录。
 * 该接口在定时器启动同步的时候，可以被调用，调用细节有内部控制。
 */
public interface ChatRecordComponent {

	/**
	 * 同步聊天记录接口
	 */
	public void synchronizationChatRecord();
	
	public void synchronizationChatRecordHand();
}
