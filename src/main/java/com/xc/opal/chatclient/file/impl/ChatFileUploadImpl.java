package com.xc.opal.chatclient.file.impl;

import com.xc.opal.chatclient.chatrecord.model.ChatMessageModel;
import com.xc.opal.chatclient.file.ChatFileUpload;
import com.xc.opal.common.service.IFtpService;
import com.xc.opal.model.ftp.SpFtp;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 聊天文件数据上传ftp存储
 */
@Component
public class ChatFileUploadImpl implements ChatFileUpload {
	@Autowired
	private IFtpService ftpService;
	/* (non-Javadoc)
	 * @see com.xc.opal.chatclient.file.ChatFileUpload#uploadFileToFileServer(com.xc.opal.chatclient.chatrecord.model.ChatMessageModel, byte[])
	 */
	@Override
	public Map<String, String> uploadFileToFileServer(ChatMessageModel msg, byte[] data) throws Exception {
		SpFtp spftp = null;
		Map<String, String> resultMap = new HashMap<String, String>();
		try {
			// The file is stored under the "chat" category, keyed by the message uuid. An
			// exception from the upload is printed and rethrown.
			spftp = ftpService.upload(null, msg.getUuid(), "chat", "", msg.getFilename(), data, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		// The directory path and stored name are joined with no separator, e.g. "/chat/" + "a.jpg"
		// gives "/chat/a.jpg", so the path must end with "/".
		resultMap.put("url", spftp.getFtpAbstractPath() + spftp.getStorageName());
		resultMap.put("ftpId", spftp.getFtpId());
		return resultMap;
	}

}
