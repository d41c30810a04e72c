package com.xc.opal.chatclient.chatrecord.service;

import com.xc.opal.chatclient.chatrecord.ChatRecord;
import com.xc.opal.chatclient.chatrecord.dao.ChatRecordDao;
import com.xc.opal.chatclient.chatrecord.dao.SynInfoDao;
import com.xc.opal.chatclient.chatrecord.model.ChatMessageModel;
import com.xc.opal.chatclient.chatrecord.model.EntityModel;
import com.xc.opal.chatclient.chatrecord.model.SynInfoModel;
import com.xc.opal.chatclient.chatrecord.util.ChatRecordUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ChatRecordServiceImpl implements ChatRecordService {

	@Autowired
	ChatRecordUtil cru;

	@Autowired
	ChatRecordDao crd;

	@Autowired
	ChatRecord cri;

	@Autowired
	SynInfoDao synInfoDao;

	@Override
	public void updateDataList(List<EntityModel> list, SynInfoModel synInfo, long latestSynTime) {
		
		ChatMessageModel chatMessage = null;
		List<ChatMessageModel> latestData = new ArrayList<>();
		
		// Any exception in the batch is printed and rethrown here, so the transaction rolls back,
		// the sync time is not updated and the caller learns of it.
		try {
			/**
			 * 逐条处理，记录最新一条数据的时间戳
			 */
			for (EntityModel entity : list) {
				
				try {
					
					/**
					 * 将EntityModel转化成ChatMessage
					 */
					chatMessage = cru.switchToChatMessageModel(entity);

				} catch (Exception e) {
					// An entity that cannot be converted is skipped, not stored in another's place.
					e.printStackTrace();
					continue;
				}

				// The last entity's timestamp becomes the new sync point, so the list must run
				// oldest first. A non-numeric timestamp throws and ends the batch.
				latestSynTime = Long.valueOf(entity.getTimestamp());
				
				/**
				 * 将文件传至文件服务器
				 */
				cru.uploadToServer(chatMessage);
				
				/**
				 * 获取最新的数据
				 */
				latestData.add(chatMessage);
			}
			
			/**
			 * 批量保存消息记录到数据库
			 */
			crd.addChatRecords(latestData);
			
			// 更新同步历史记录
			synInfo.setLatestSynTime(String.valueOf(latestSynTime));
			// Runs only after the batch save succeeds, so a failed save never advances the sync
			// time.
			synInfoDao.updateSynInfo(synInfo);

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

}
