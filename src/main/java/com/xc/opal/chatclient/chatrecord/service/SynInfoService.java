/*
 * Query contract for sync-history records, either by a page string with a filter map or by a
 * SynInfoForm, each with a matching count method.
 */
package com.xc.opal.chatclient.chatrecord.service;

import com.xc.opal.chatclient.chatrecord.model.SynInfoForm;
import com.xc.opal.chatclient.chatrecord.model.SynInfoModel;

import java.util.List;
import java.util.Map;

public interface SynInfoService {

	List<SynInfoModel> getSynInfoList(String str, Map<String, String> map);

	int getSynInfoCount(Map<String, String> map);

	List<SynInfoModel> querySynInfoList(SynInfoForm synForm);

	int getSynInfoCount(SynInfoForm synForm);

}
