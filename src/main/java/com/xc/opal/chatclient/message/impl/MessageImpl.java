/*
 * Sends a chat message by posting a JSON body of target type, targets, sender, content and
 * extension fields to the app's messages endpoint through the shared ChatSendClient. The base URL
 * is built once in the constructor. Each call prints the outcome to standard output and returns
 * the status code, whatever it is.
 */
package com.xc.opal.chatclient.message.impl;

import com.xc.opal.base.utils.ApplicationPropertyUtils;
import com.xc.opal.chatclient.client.ChatSendClient;
import com.xc.opal.chatclient.client.ChatSendClientHelper;
import com.xc.opal.chatclient.client.impl.ChatSendClientImpl;
import com.xc.opal.chatclient.message.Message;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageImpl implements Message {

	/**
	 * Log entries are filed under ChatSendClientImpl's name, not under this class.
	 */
	private static Log logger = LogFactory.getLog(ChatSendClientImpl.class);
	private String org_name=null, app_name=null, url=null;
	/**
	 * 构造函数
	 */
	public MessageImpl(){
		//读取配置文件
        org_name = ApplicationPropertyUtils.getContextProperty("ORG_NAME");
        app_name = ApplicationPropertyUtils.getContextProperty("APP_NAME");
        // The base URL ends in "/", so "messages" is appended directly.
        url = ApplicationPropertyUtils.getContextProperty("CHAT_SERVER_URL") + org_name + "/" + app_name + "/";
	}
	/* (non-Javadoc)
	 * @see com.xc.opal.chatclient.message.Message#sendMessage(java.lang.String, java.lang.String[], java.util.Map, java.lang.String, java.util.Map)
	 */
	@Override
	public int sendMessage(String targetType, String[] target, Map<String, String> msg, String from,
			Map<String, String> ext) {
		//实例ChatSendClient
		ChatSendClient csc = ChatSendClientHelper.getChatSendClientInstance();
		Map<String,String> header=new HashMap<String,String>();
		header.put("Content-Type", "application/json");
		Map<String,Object> parameter=new HashMap<String,Object>();
		//组装请求参数
		parameter.put("target_type", targetType);
		parameter.put("from", from);
		try {
			parameter.put("target", target);
			parameter.put("msg", msg);
			parameter.put("ext", ext);
		} catch (Exception e) {
			logger.error("JSON解析异常！",e);
			e.printStackTrace();
		}
		//发送post请求发信
		Map m = csc.post(parameter, header, this.url + "messages");
		// The code entry is unboxed from an Integer. A 200 prints the body decoded with the
		// default charset, and any other code prints the "error" entry.
		int code=(int)m.get("code");
		System.out.println(code);
		if(code==200){
			System.out.println("data" + new String((byte[])m.get("data")));
		}else{
			System.out.println("error" + m.get("error"));
		}
		//返回发送结果
		return code;
	}

}
