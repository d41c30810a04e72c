package com.xc.opal.chatclient.chatrecord.dao;

import com.xc.opal.chatclient.chatrecord.model.SynInfoForm;
import com.xc.opal.chatclient.chatrecord.model.SynInfoModel;

import java.util.List;
import java.util.Map;

/**
 * 同步聊天记录信息的接口类。
 * 定义了常用的几种查询的功能。
 */
public interface SynInfoDao {
	/**
	 * 获取当天的聊天记录同步信息，为了确定定时轮训时候，进行定时同步的判定。
	 * (加入了时间条件同步.gt:今天 0：00:00 000)
	 * @return List<SynInfoModel>聊天记录同步信息
	 */
	List<SynInfoModel> getTodaySynInfo();
	/**
	 * 创建同步聊天纪律你信息实体的方法，并将实体信息记录。
	 * @return SynInfoModel 同步聊天纪律你信息实体
	 */
	SynInfoModel creatSynInfo();
	/**
	 * 更新同步聊天纪律你信息实体的方法。
	 * @param  syninfo 同步聊天纪律你信息实体
	 */
	void updateSynInfo(SynInfoModel syninfo);
	/**
	 * 获取最后一次同步信息，并拿到同步信息中最后ID的同步时间
	 * @return 时间戳
	 */
	long getLatestSynTime();
	/**
	 * 获取同步聊天纪律你信息的方法。通过MAP（多个查询条件组合），同步聊天纪律你信息。
	 * @param  pagenum，pagesize表达<分页查询>ID信息。
	 * @param  map多个查询条件集合。
	 * @return List<SynInfoModel>同步聊天纪律你信息的列表
	 */
	List<SynInfoModel> getSynInfoList(String pagenum,String pagesize,Map<String, String> map);
	
	
	/**
	 * 获取同步聊天纪律你信息的方法。通过查询实体（多个查询条件组合），同步聊天纪律你信息。
	 * @param  synForm 查询条件实体。
	 * @return List<SynInfoModel>同步聊天纪律你信息的列表
	 */
	List<SynInfoModel> querySynInfoList(SynInfoForm synForm);
	/**
	 * 获取同步聊天纪律你信息的个数。
	 * @return 数目
	 */
	int getSynInfoCount(SynInfoForm synForm);
	
	
}
