/*
 * MyBatis-backed store for sync-run records. A new record gets a random UUID, the current time as
 * its start and the state "underway", and is inserted at once. Later updates overwrite it. Lookups
 * cover today's records, the latest synchronized timestamp, and filtered lists and counts.
 */
package com.xc.opal.chatclient.chatrecord.dao.impl;

import com.xc.opal.chatclient.chatrecord.dao.SynInfoDao;
import com.xc.opal.chatclient.chatrecord.model.SynInfoForm;
import com.xc.opal.chatclient.chatrecord.model.SynInfoModel;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class SynInforDaoImpl implements SynInfoDao {
	@Autowired
    private SqlSessionTemplate sqlSessionTemplate;
	@Override
	public SynInfoModel creatSynInfo() {
		SynInfoModel synInfo =  new SynInfoModel();
		String uuid = UUID.randomUUID().toString(); 
		long starttime = System.currentTimeMillis();
		String state = "underway";
		synInfo.setUuid(uuid);
		synInfo.setStarttime(String.valueOf(starttime));
		synInfo.setState(state);
		// Inserting before returning means a run that stops abruptly still leaves an underway
		// record behind.
		sqlSessionTemplate.insert("chatclient_SynInfo_insert", synInfo);
		return synInfo;
	}

	@Override
	public List<SynInfoModel> getTodaySynInfo() {
		// Builds today's local midnight in epoch milliseconds, using the JVM default time zone.
		// Any time during a day maps to that day's 00:00:00.000, which the select uses as its
		// lower bound.
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0); // 控制时
		calendar.set(Calendar.MINUTE, 0); // 控制分
		calendar.set(Calendar.SECOND, 0); // 控制秒
		calendar.set(Calendar.MILLISECOND, 0); 
		long syntime = calendar.getTime().getTime(); 
		return sqlSessionTemplate.selectList("chatclient_SynInfo_TodaySynInfo_select", syntime);
	}

	@Override
	public void updateSynInfo(SynInfoModel syninfo) {
		sqlSessionTemplate.update("chatclient_SynInfo_update", syninfo);
	}

	@Override
	public long getLatestSynTime() {
		Object latestTime = null;
		latestTime = sqlSessionTemplate.selectOne("chatclient_SynInfo_latestSynTime_select");
		if(latestTime==null){
			// 尚无同步记录时使用的默认起始时间戳
			return 1449650237369l;
		}
		// The result goes through its string form, so any numeric type the mapper returns becomes
		// a long. A non-numeric value throws NumberFormatException.
		return Long.valueOf(String.valueOf(latestTime));
	}

	@Override
	public List<SynInfoModel> getSynInfoList(String pagenum,String pagesize,Map<String, String> map) {
		return null;
	}
	
	@Override
	public int getSynInfoCount(SynInfoForm synForm){
		// The count must come back as an Integer; a null result fails on unboxing.
		int count = (Integer)sqlSessionTemplate.selectOne("chatclient_SynInfo_synInfoCount_select",synForm);
		return count;
	}
	
	@Override
	public List<SynInfoModel> querySynInfoList(SynInfoForm synForm){
		
		return sqlSessionTemplate.selectList("chatclient_SynInfo_synInfo_select", synForm);
	}
}
