/*
 * Moves files to and from the chat server's file store through the shared ChatSendClient. The
 * constructor builds the app base URL once, upload posts a File under that base, and download
 * sends a GET to whatever URL the caller supplies. Both return the client's result map unchanged.
 */
package com.xc.opal.chatclient.file.impl;

import com.xc.opal.base.utils.ApplicationPropertyUtils;
import com.xc.opal.chatclient.client.ChatSendClient;
import com.xc.opal.chatclient.client.ChatSendClientHelper;
import com.xc.opal.chatclient.file.ChatFile;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 文件发送实现类
 */
@Component
public class ChatFileImpl implements ChatFile{
	private String org_name = null;
	private String app_name = null;
	private String url = null;
	/**
	 * 构造函数
	 */
	public ChatFileImpl(){
		//读取配置文件
        org_name = ApplicationPropertyUtils.getContextProperty("ORG_NAME");
        app_name = ApplicationPropertyUtils.getContextProperty("APP_NAME");
        url = ApplicationPropertyUtils.getContextProperty("CHAT_SERVER_URL") + org_name + "/" + app_name + "/";
	}
	/* (non-Javadoc)
	 * @see com.xc.opal.chatclient.file.ChatFile#downLoadFile(java.lang.String)
	 */
	@Override
	public Map<String, Object> downLoadFile(String url){
		//实例ChatSendClient
		ChatSendClient csc = ChatSendClientHelper.getChatSendClientInstance();
		Map<String, String> header = new HashMap<String, String>();
		header.put("accept", "application/octet-stream");
		//发送get请求下载文件
		Map<String, Object> map = csc.get(header, url);
		return map;
	}

	/* (non-Javadoc)
	 * @see com.xc.opal.chatclient.file.ChatFile#upLoadFile(java.io.File)
	 */
	@Override
	public Map<String, Object> upLoadFile(File file) {
		//实例ChatSendClient
		ChatSendClient csc = ChatSendClientHelper.getChatSendClientInstance();
		Map<String, String> header = new HashMap<String, String>();
		header.put("restrict-access", "true");
		//发送文件上传请求
		Map<String, Object> map = csc.postFile(file, header, this.url + "chatfiles");
		return map;
	}
}
