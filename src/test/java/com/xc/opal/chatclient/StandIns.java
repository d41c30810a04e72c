package com.xc.opal.chatclient;

import com.xc.opal.base.utils.ApplicationPropertyUtils;
import com.xc.opal.base.utils.JsonUtil;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.apache.ftpserver.FtpServer;

import standin.ChatServiceStub;

/**
 * Starts the chat-service stand-in and the FTP server once a test run, on free ports of this
 * machine, and points the settings at them and at an in-memory database.
 */
public class StandIns {
	public static ChatServiceStub chatService;
	public static FtpServer ftpServer;

	public static synchronized ChatServiceStub start() throws Exception {
		if (chatService == null) {
			System.setProperty("CHAT_SERVER_URL", "http://127.0.0.1:" + freePort() + "/");
			System.setProperty("FTP_PORT", String.valueOf(freePort()));
			System.setProperty("FTP_HOME", Files.createTempDirectory("ftp-home").toString());
			System.setProperty("JDBC_URL", "jdbc:h2:mem:chatclient;DB_CLOSE_DELAY=-1");
			chatService = ChatServiceStub.start();
			ftpServer = ChatServiceStub.startFtp();
		}
		return chatService;
	}

	/** The stand-in's chatfiles address, to which a file's uuid is appended. */
	public static String chatFilesUrl() {
		return ApplicationPropertyUtils.getContextProperty("CHAT_SERVER_URL") + ApplicationPropertyUtils.getContextProperty("ORG_NAME")
				+ "/" + ApplicationPropertyUtils.getContextProperty("APP_NAME") + "/chatfiles/";
	}

	/** The file entity (uuid, share-secret) of a ChatFileImpl.upLoadFile result. */
	public static Map<?, ?> uploadedFile(Map<String, Object> uploaded) throws Exception {
		Map<?, ?> reply = JsonUtil.jsonToObject(new String((byte[]) uploaded.get("data"), "utf-8"), Map.class);
		return (Map<?, ?>) ((List<?>) reply.get("entities")).get(0);
	}

	public static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
