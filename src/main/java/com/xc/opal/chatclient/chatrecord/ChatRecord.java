package com.xc.opal.chatclient.chatrecord;

import com.xc.opal.chatclient.chatrecord.exception.ChatRecordException;
import com.xc.opal.chatclient.chatrecord.model.EntityModel;
import com.xc.opal.chatclient.chatrecord.model.QueryChatModel;

import java.util.List;

/**
 * 聊天记录信息处理类、对外提供接口。
 */
public interface ChatRecord {
	
	/**
	 * 人机交互部分和其他部分业务处理的接口。
	 * 采用分页查询。
	 * 
	 * @param querycb	查询条件实体、可以在条件中断后，通过该实体，从新启动查询。
	 *                  条件中，时间戳<参数>，将时间戳作为条件传递接口。
	 *                  <cursor><参数>，查询返回结果中的cursor值，如果为空，则说明没有内容，或者到最后一页。
	 *                  <limit><参数>，分页查询的时候，设置的最大值。
	 * @return List<EntityModel> 聊天信息元素列表
	 * @throws ChatRecordException 
	 * 
	 */
	List<EntityModel> getChatRecord(QueryChatModel querycb) throws ChatRecordException;
	
	
}
