/*
 * Serves sync-history records from SynInfoDao. The form-based count turns the two start-time
 * bounds from "yyyy-MM-dd HH:mm:ss" text into epoch-millisecond strings and blank filters into
 * null before querying. The list query turns stored millisecond strings back into that text and
 * maps state codes to Chinese labels. Both form methods change the SynInfoForm they receive, so a
 * form must be reset before it is passed again.
 */
package com.xc.opal.chatclient.chatrecord.service;

import com.xc.opal.chatclient.chatrecord.dao.SynInfoDao;
import com.xc.opal.chatclient.chatrecord.model.SynInfoForm;
import com.xc.opal.chatclient.chatrecord.model.SynInfoModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;

@Service
@Repository
public class SynInfoServiceImpl implements SynInfoService {

	@Autowired
	private SynInfoDao synInfoDao;

	@Override
	public List<SynInfoModel> getSynInfoList(String page, Map<String, String> map) {

		// The page string must hold two parts joined by "&", passed unchanged as the DAO's first
		// two arguments; with no "&" the access to index 1 throws ArrayIndexOutOfBoundsException.
		String[] pageValues = page.split("&");

		return synInfoDao.getSynInfoList(pageValues[0], pageValues[1], map);
	}

	@Override
	public int getSynInfoCount(Map<String, String> map) {

		return 0;

	}

	@Override
	public int getSynInfoCount(SynInfoForm synForm) {

		String startTime1 = synForm.getStartTime1();
		String startTime2 = synForm.getStartTime2();
		Calendar c = Calendar.getInstance();

		if (startTime1 != null && !startTime1.equals("")) {
			try {
				// Text in any other layout, such as "12:00", makes parse throw ParseException,
				// which is rethrown as IllegalArgumentException.
				c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTime1));
			} catch (ParseException e) {
				e.printStackTrace();
				throw new IllegalArgumentException(e);
			}
			// The bound becomes epoch milliseconds as a decimal string, read in the JVM default
			// time zone, matching the millisecond strings the list query parses.
			startTime1 = String.valueOf(c.getTimeInMillis());
		} else {
			// An empty or missing bound is sent to the DAO as null rather than as an empty string.
			startTime1 = null;
		}
		synForm.setStartTime1(startTime1);

		if (startTime2 != null && !startTime2.equals("")) {
			try {
				// Reusing the same Calendar is harmless because setTime replaces its whole value.
				c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTime2));
			} catch (ParseException e) {
				e.printStackTrace();
				throw new IllegalArgumentException(e);
			}
			startTime2 = String.valueOf(c.getTimeInMillis());
		} else {
			startTime2 = null;
		}
		synForm.setStartTime2(startTime2);

		// A blank state filter is normalised to null, like the time bounds.
		if (synForm.getState() == null || synForm.getState().equals("")) {
			synForm.setState(null);
		}

		return synInfoDao.getSynInfoCount(synForm);
	}

	@Override
	public List<SynInfoModel> querySynInfoList(SynInfoForm synForm) {
		// SimpleDateFormat is not thread-safe, so it is created per call and must not become a
		// shared field.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		// 页码转换为记录偏移量
		synForm.setPageIndex(synForm.getPageIndex() * synForm.getPageSize());
		
		// Page 2 with size 10 reaches the DAO as offset 20; the form keeps that offset, so passing
		// the same form again would multiply it once more.
		List<SynInfoModel> list = synInfoDao.querySynInfoList(synForm);
		String state = null;
		for (SynInfoModel data : list) {
			state = null;
			if (data.getStarttime() != null) {
				// Stored times must be millisecond strings; a non-numeric value makes Long.valueOf
				// throw NumberFormatException and ends the whole listing. The model is rewritten
				// in place, so the returned list holds formatted text.
				calendar.setTimeInMillis(Long.valueOf(data.getStarttime()));
				data.setStarttime(formatter.format(calendar.getTime()));
			}
			if (data.getEndtime() != null) {
				calendar.setTimeInMillis(Long.valueOf(data.getEndtime()));
				data.setEndtime(formatter.format(calendar.getTime()));
			}
			if (data.getLatestSynTime() != null) {
				calendar.setTimeInMillis(Long.valueOf(data.getLatestSynTime()));
				data.setLatestSynTime(formatter.format(calendar.getTime()));
			}

			state = data.getState();
			// Codes other than success, false and underway are left as stored.
			if (state != null) {
				if (state.equals("success")) {
					data.setState("成功");
				}
				if (state.equals("false")) {
					data.setState("失败");
				}
				if (state.equals("underway")) {
					data.setState("进行中");
				}
			}
		}
		return list;
	}
}
