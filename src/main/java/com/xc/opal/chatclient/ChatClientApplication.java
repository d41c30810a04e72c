/*
 * Starts the program by building the Spring context from applicationContext.xml and registering a
 * JVM shutdown hook that closes the context when the process exits; the work itself runs in the
 * beans that file declares.
 */
package com.xc.opal.chatclient;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 启动类：加载applicationContext.xml，由定时任务同步聊天记录。
 */
public class ChatClientApplication {

	public static void main(String[] args) {
		new ClassPathXmlApplicationContext("applicationContext.xml").registerShutdownHook();
	}
}
