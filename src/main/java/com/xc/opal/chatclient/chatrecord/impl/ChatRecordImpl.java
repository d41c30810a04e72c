/*
 * Fetches one page of chat messages per call from the chat server's chatmessages endpoint. The
 * base URL is built once from application properties. Each call adds a timestamp filter and limit,
 * plus the cursor from the previous page. The QueryChatModel passed in is changed: its cursor is
 * replaced by the returned one, and its flag is cleared when no cursor comes back, after which
 * calls return null.
 */
package com.xc.opal.chatclient.chatrecord.impl;

import com.xc.opal.base.utils.ApplicationPropertyUtils;
import com.xc.opal.base.utils.JsonUtil;
import com.xc.opal.chatclient.chatrecord.ChatRecord;
import com.xc.opal.chatclient.chatrecord.exception.ChatRecordException;
import com.xc.opal.chatclient.chatrecord.model.ChatRecordModel;
import com.xc.opal.chatclient.chatrecord.model.EntityModel;
import com.xc.opal.chatclient.chatrecord.model.QueryChatModel;
import com.xc.opal.chatclient.client.ChatSendClient;
import com.xc.opal.chatclient.client.ChatSendClientHelper;
import com.xc.opal.chatclient.client.impl.ChatSendClientImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

/**
 * 聊天记录信息处理类、对外提供接口。
 */
@Service
public class ChatRecordImpl implements ChatRecord {
	private static Log logger = LogFactory.getLog(ChatSendClientImpl.class);
    private String org_name = null;
    private String app_name = null;
    private String url = null;
    public ChatRecordImpl(){
    	org_name = ApplicationPropertyUtils.getContextProperty("ORG_NAME");
        app_name = ApplicationPropertyUtils.getContextProperty("APP_NAME");
        // No slash is inserted between the server URL property and the org name, so that property
        // supplies its own trailing separator.
        url = ApplicationPropertyUtils.getContextProperty("CHAT_SERVER_URL")+ org_name + "/" + app_name + "/";
    }
	@Override
	public List<EntityModel> getChatRecord(QueryChatModel qcb) throws ChatRecordException {
		try {
			String cursor = null;
			// A cleared flag means the last page was already read, so null is returned without a
			// request; ChatRecordComponentImpl treats that as the end.
			if(!qcb.isFlag()){
				return null;
			}
			String finalurl = url + "chatmessages?";
			// For example, symbol > and timestamp 1000 give "ql=select * where timestamp>1000".
			String sql = "ql=select * where timestamp"+qcb.getSymbol()+qcb.getTimestamp();
			ChatSendClient csc = ChatSendClientHelper.getChatSendClientInstance();
			List<EntityModel> list = null;
			ChatRecordModel chat = null;
			// First page: there is no cursor yet, so the request carries only the query and the
			// limit.
			if(qcb.getCursor()==null){
				finalurl = finalurl +sql+"&limit="+qcb.getLimit();
				Map<String, String> header = new HashMap<String, String>();
				header.put("Content-Type", "application/json");
				// Only spaces, > and < are percent-encoded, so "timestamp>1000" becomes
				// "timestamp%3E1000". Other characters are sent as built.
				finalurl = finalurl.replaceAll(" ", "%20");
				finalurl = finalurl.replaceAll(">", "%3E");
				finalurl = finalurl.replaceAll("<", "%3C");
				Map<String, Object> m = csc.get(header, finalurl);
				// The response map holds the HTTP status under code and the raw body bytes under
				// data. The body is decoded as UTF-8 and mapped onto ChatRecordModel.
				if((Integer)m.get("code")==200){
					String data = new String((byte[]) m.get("data"),"utf-8");
					System.out.println(data);
					chat = JsonUtil.jsonToObject(data, ChatRecordModel.class);
					list = chat.getEntities();
					cursor = chat.getCursor();
					qcb.setCursor(cursor);
					// A missing cursor marks this page as the last, so the flag is cleared for the
					// next call.
					if(cursor==null){
						qcb.setFlag(false);
					}
				}else{
					throw new ChatRecordException();
				}
			}else{
				// Later pages send the cursor and limit ahead of the same query, joined with &.
				String urls = url+"chatmessages?cursor="+qcb.getCursor()+"&limit="+qcb.getLimit()+"&"+sql;
				Map<String, String> header = new HashMap<String, String>();
				header.put("Content-Type", "application/json");
				urls = urls.replaceAll(" ", "%20");
				urls = urls.replaceAll(">", "%3E");
				urls = urls.replaceAll("<", "%3C");
				Map<String, Object> m = csc.get(header, urls);
				int code = (Integer)m.get("code");
				if(code==200){
					String data = new String((byte[]) m.get("data"),"utf-8");
					System.out.println(data);
					chat = JsonUtil.jsonToObject(data, ChatRecordModel.class);
					list = chat.getEntities();
					cursor = chat.getCursor();
					qcb.setCursor(cursor);
					if(cursor==null){
						qcb.setFlag(false);
					}
				}else{
					throw new ChatRecordException();
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ChatRecordException();
		}
	}

	
}
