/*
 * Contract for storing a batch of chat entities and recording the latest sync time into the given
 * sync info.
 */
package com.xc.opal.chatclient.chatrecord.service;

import com.xc.opal.chatclient.chatrecord.model.EntityModel;
import com.xc.opal.chatclient.chatrecord.model.SynInfoModel;

import java.util.List;

public interface ChatRecordService {
	public void updateDataList(List<EntityModel> result, SynInfoModel synInfo, long latestSynTime);
}
