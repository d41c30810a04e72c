/*
 * Pulls chat messages from the remote chat-record source page by page, starting after a saved
 * timestamp, and records each run as a sync-info row. The timer entry checks today's rows first,
 * while the manual entry always starts from the latest stored sync time. Each run creates an
 * underway row, passes every page to ChatRecordService, and ends the row with state "success" or
 * "false".
 */
package com.xc.opal.chatclient.chatrecord.component;

import com.xc.opal.chatclient.chatrecord.ChatRecord;
import com.xc.opal.chatclient.chatrecord.dao.ChatRecordDao;
import com.xc.opal.chatclient.chatrecord.dao.SynInfoDao;
import com.xc.opal.chatclient.chatrecord.exception.ChatRecordException;
import com.xc.opal.chatclient.chatrecord.model.EntityModel;
import com.xc.opal.chatclient.chatrecord.model.QueryChatModel;
import com.xc.opal.chatclient.chatrecord.model.SynInfoModel;
import com.xc.opal.chatclient.chatrecord.service.ChatRecordService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 同步聊天记录部分事务逻辑的实现。
 * 提供方法接口，来同步聊天记录，首先根据资源表查看最后同步时间点，
 * 首先查看有无同步(整天内4次同步机会)，有的话，获取一次游标信息，
 * 没有的话，循环“同步”产生资源表信息（由游标的有无判定是否需要继续同步）
 */
@Component
public class ChatRecordComponentImpl implements ChatRecordComponent {
	@Autowired
	ChatRecordDao crd;
	@Autowired
	ChatRecord cri;
	@Autowired
	SynInfoDao synInfoDao;
	@Autowired
	ChatRecordService crs;
	@Override
	public void synchronizationChatRecord() {
		List<SynInfoModel> todaySynList = synInfoDao.getTodaySynInfo();
		int synCount = todaySynList.size();
		
		// With no rows today the run starts from the latest stored sync time. With four or more it
		// stops. Otherwise it resumes only when the first of today's rows failed.
		if(synCount==0){
			//没有同步信息，新建同步信息。
			long latestSynTime = synInfoDao.getLatestSynTime();
			synChatRecordByLatestSynTime(latestSynTime);
			
		}else{
			if(synCount>=4){
				return;
			}else{
				SynInfoModel synInfo = todaySynList.get(0);
				// A failed run stores the timestamp it had reached, so resuming from it continues
				// at that point.
				if(synInfo.getState()!=null&&synInfo.getState().equals("false")){
					synChatRecordByLatestSynTime(Long.valueOf(synInfo.getLatestSynTime()));
				}else{
					return;
				}
			}
		}
		
	}
	@Override
	public void synchronizationChatRecordHand() {
			long latestSynTime = synInfoDao.getLatestSynTime();
			synChatRecordByLatestSynTime(latestSynTime);
		
	}

	private void synChatRecordByLatestSynTime(long latestSynTime){
		SynInfoModel synInfo = synInfoDao.creatSynInfo();
		synInfo.setLatestSynTime(String.valueOf(latestSynTime));
		String symbol = ">";
		String limit = "20";
		// Asks for messages with a timestamp greater than latestSynTime, 20 per page. The same
		// QueryChatModel is reused so its cursor carries paging across loop turns.
		QueryChatModel qcm = new QueryChatModel(symbol,latestSynTime,limit);
		List<EntityModel> list = null;
		// The loop exits by returning, either on a fetch failure or on an empty page.
		while(true){
			try {
				list = cri.getChatRecord(qcm);
			} catch (ChatRecordException e) {
				e.printStackTrace();
				System.out.println("获取聊天记录异常");
				synInfo.setEndtime(String.valueOf(System.currentTimeMillis()));
				synInfo.setLatestSynTime(String.valueOf(latestSynTime));
				synInfo.setState("false");
				synInfoDao.updateSynInfo(synInfo);
				return;
			}
			// ChatRecordImpl also returns null once it has cleared the query flag after the last
			// cursor, so that case ends the run as success.
			if(list==null||list.size()==0){
				synInfo.setEndtime(String.valueOf(System.currentTimeMillis()));
				synInfo.setState("success");
				synInfoDao.updateSynInfo(synInfo);
				return;
			}
			crs.updateDataList(list, synInfo,latestSynTime);
			// Reads back whatever latestSynTime updateDataList left on the row, so a later failure
			// stores that point.
			latestSynTime = Long.valueOf(synInfo.getLatestSynTime());
		}
	}
	private Map<String,String> getSynState(){
		return null;
		
	}
}
