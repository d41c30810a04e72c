/*
 * Manages chat groups through the chat server's REST API using the shared ChatSendClient. Writes
 * build a small parameter map or path and test the returned "code", and batch add and remove loop
 * over the single-member methods. The two listing reads skip the status check and pass the raw
 * body through getReplyData, which unwraps the JSON "data" field before it is mapped to models.
 */
package com.xc.opal.chatclient.group.impl;

import com.xc.opal.base.utils.ApplicationPropertyUtils;
import com.xc.opal.base.utils.JsonUtil;
import com.xc.opal.chatclient.client.ChatSendClient;
import com.xc.opal.chatclient.client.ChatSendClientHelper;
import com.xc.opal.chatclient.group.IGroup;
import com.xc.opal.chatclient.group.Model.GroupDetailsModel;
import com.xc.opal.chatclient.group.Model.GroupModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Each method appends a "chatgroups/..." path to the base URL read at construction and sends one
 * request (the batch forms one a member). Status 200 means success; any other status gives false,
 * null or an exception, with no retry.
 */
@Service
public class IGroupImpl implements IGroup {
	/**
	 * url is the app base, ending in "/", built once in the constructor and shared by every
	 * request path.
	 */
	private String org_name=null, app_name=null, url=null;
	/**
	 * 构造函数
	 */
	public IGroupImpl(){
		//读取配置文件
        org_name = ApplicationPropertyUtils.getContextProperty("ORG_NAME");
        app_name = ApplicationPropertyUtils.getContextProperty("APP_NAME");
        url = ApplicationPropertyUtils.getContextProperty("CHAT_SERVER_URL") + org_name + "/" + app_name + "/";
	}
	/*创建群组  
	 *(non-Javadoc)
	 * @see com.xc.opal.chatclient.group.IGroup#CreatGroup(com.xc.opal.chatclient.group.Model.GroupModel)
	 */
	@Override
	public String CreatGroup(GroupModel group) throws Exception{
		//实例ChatSendClient
		ChatSendClient csc = ChatSendClientHelper.getChatSendClientInstance();
		Map<String, String> header = new HashMap<String, String>();
		Map<String, Object> parameter = new HashMap<String, Object>();
		//组装请求参数
		parameter.put("groupname", group.getGroupname());
		parameter.put("desc", group.getDesc());
		// The model's ispublic value is sent under the key "public".
		parameter.put("public", group.getIspublic());
		parameter.put("maxusers", group.getMaxusers());
		parameter.put("approval", group.getApproval());
		parameter.put("owner", group.getOwner());
		parameter.put("members", group.getMembers());
		//发送post请求创建群组
		Map<String, Object> resultMap = csc.post(parameter, header, this.url + "chatgroups");
		// Casting the Object to int unboxes it, so "code" must hold an Integer.
		if((int)resultMap.get("code") == 200){
			//创建成功返回json解析成实体取groupId，作为群组返回
			return (String)JsonUtil.jsonToObject(new String((byte[])resultMap.get("data")), GroupDetailsModel.class).getData().get("groupid");
		}else{
			// Any non-200 status throws, with the client's "error" entry in the message.
			throw new Exception("创建群组失败!   " + resultMap.get("error").toString());
		}
	}
	/* (non-Javadoc)
	 * @see com.xc.opal.chatclient.group.IGroup#addGroupUser(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean addGroupUser(String userName, String groupId) {
		//实例ChatSendClient
		ChatSendClient csc = ChatSendClientHelper.getChatSendClientInstance();
		Map<String, String> header = new HashMap<String, String>();
		Map<String, Object> parameter = new HashMap<String, Object>();
		//发送post请求邀请群成员
		Map<String, Object> resultMap =csc.post(parameter, header, this.url + "chatgroups/" + groupId + "/users/" + userName) ;
		if((int)resultMap.get("code") == 200){
			return true;
		}else{
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.xc.opal.chatclient.group.IGroup#addGroupUsers(java.util.List, java.lang.String)
	 */
	@Override
	public boolean addGroupUsers(List<String> userName, String groupId) {
		//逐个邀请，全部成功才返回true
		boolean result = true;
		for (String name : userName) {
			// The call comes before && so a failure does not short-circuit the rest. For [a, b, c]
			// with b failing, c is still added and the result is false. An empty list returns
			// true.
			result = addGroupUser(name, groupId) && result;
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.xc.opal.chatclient.group.IGroup#deleteGroup(java.lang.String)
	 */
	@Override
	public boolean deleteGroup(String groupId) {
		//实例ChatSendClient
		ChatSendClient csc = ChatSendClientHelper.getChatSendClientInstance();
		// Deletes the whole group at chatgroups/{groupId}; status 200 alone counts as success.
		Map<String, Object> resultMap = csc.delete(null, this.url + "chatgroups/" + groupId);
		if((int)resultMap.get("code") == 200){
			return true;
		}else{
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.xc.opal.chatclient.group.IGroup#deleteGroupUser(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean deleteGroupUser(String userName, String groupId) {
		//实例ChatSendClient
		ChatSendClient csc = ChatSendClientHelper.getChatSendClientInstance();
		Map<String, Object> resultMap =csc.delete(null, this.url + "chatgroups/" + groupId + "/users/" + userName);
		if((int)resultMap.get("code") == 200){
			return true;
		}else{
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.xc.opal.chatclient.group.IGroup#deleteGroupUsers(java.util.List, java.lang.String)
	 */
	@Override
	public boolean deleteGroupUsers(List<String> userName, String groupId) {
		//逐个删除，全部成功才返回true
		boolean result = true;
		for (String name : userName) {
			// Same ordering as addGroupUsers: every member is tried, and one failure makes the
			// result false.
			result = deleteGroupUser(name, groupId) && result;
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.xc.opal.chatclient.group.IGroup#editGroup(com.xc.opal.chatclient.group.Model.GroupModel)
	 */
	@Override
	public boolean editGroup(GroupModel group) {
		//实例ChatSendClient
		ChatSendClient csc = ChatSendClientHelper.getChatSendClientInstance();
		// Only the name is sent; other GroupModel fields are not part of this request.
		Map<String, String> parameter = new HashMap<String, String>();
		//修改群名称
		parameter.put("groupname", group.getGroupname());
		//发送put请求修改群名称
		Map<String, Object> resultMap = csc.put(null, parameter, this.url + "chatgroups/" + group.getGroupid());
		if((int)resultMap.get("code") == 200){
			return true;
		}else{
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.xc.opal.chatclient.group.IGroup#getAllGroups()
	 */
	@Override
	public List<GroupModel> getAllGroups() {
		//发送get请求获取所有群组，失败返回null
		Map<String, Object> resultMap = ChatSendClientHelper.getChatSendClientInstance().get(null, this.url + "chatgroups");
		try {
			// The unwrapped data is serialized back to JSON and read as GroupModel[], which gives
			// a fixed-size list. Any failure, including a body without the expected shape, is
			// printed and yields null.
			return Arrays.asList(JsonUtil.jsonToObject(JsonUtil.toJson(getReplyData(resultMap)), GroupModel[].class));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.xc.opal.chatclient.group.IGroup#getGroupDetails(java.util.List)
	 */
	@Override
	public List<GroupDetailsModel> getGroupDetails(List<String> groupId) {
		//发送get请求获取群组详情，多个群组id以逗号分隔，失败返回null
		Map<String, Object> resultMap = ChatSendClientHelper.getChatSendClientInstance().get(null, this.url + "chatgroups/" + String.join(",", groupId));
		try {
			List<GroupDetailsModel> details = new ArrayList<GroupDetailsModel>();
			// The reply data must be a list, and each element is a map wrapped in its own
			// GroupDetailsModel. A cast failure falls to the catch and returns null.
			for (Object data : (List<?>) getReplyData(resultMap)) {
				GroupDetailsModel detail = new GroupDetailsModel();
				detail.setData((Map<String, Object>) data);
				details.add(detail);
			}
			return details;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 取返回json中的data部分
	 */
	private Object getReplyData(Map<String, Object> resultMap) throws Exception {
		// Decodes the body as UTF-8, parses it into a Map and returns its "data" entry, which is
		// null when the key is absent.
		return JsonUtil.jsonToObject(new String((byte[]) resultMap.get("data"), "utf-8"), Map.class).get("data");
	}
	/* (non-Javadoc)
	 * @see com.xc.opal.chatclient.group.IGroup#changeGroupOwner(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean changeGroupOwner(String groupId,String userName){
		//实例ChatSendClient
		ChatSendClient csc = ChatSendClientHelper.getChatSendClientInstance();
		Map<String, String> parameter = new HashMap<String, String>();
		// The new owner goes under "newowner"; success is judged only by status 200.
		parameter.put("newowner", userName);
		//发送put请求转移群主
		Map<String, Object> resultMap =csc.put(null, parameter, this.url + "chatgroups/" + groupId);
		if((int)resultMap.get("code") == 200){
			return true;
		}else{
			return false;
		}
	}
}
