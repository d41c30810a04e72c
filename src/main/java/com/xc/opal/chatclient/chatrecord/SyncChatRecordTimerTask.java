/*
 * Timer entry point that hands each run to the injected ChatRecordComponent, which must be set
 * through the setter before run is called.
 */
package com.xc.opal.chatclient.chatrecord;

import com.xc.opal.chatclient.chatrecord.component.ChatRecordComponent;

/**
 * 定时从环信机构聊天记录的定时执行类。
 * 提供内部setter方法，对计时器执行时，内部使用ChatRecordComponent，来完成信息同步。
 */
public class SyncChatRecordTimerTask {
	ChatRecordComponent chatRecordComponent;
	public ChatRecordComponent getChatRecordComponent() {
		return chatRecordComponent;
	}
	public void setChatRecordComponent(ChatRecordComponent chatRecordComponent) {
		this.chatRecordComponent = chatRecordComponent;
	}
	
	public void run() {
		System.out.println("timer");
		try {
			// Any exception from the sync is printed and swallowed, so a failed run does not reach
			// whatever fires the timer.
			chatRecordComponent.synchronizationChatRecord();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	

	}
	
}
