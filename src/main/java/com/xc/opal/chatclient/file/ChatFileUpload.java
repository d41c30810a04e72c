package com.xc.opal.chatclient.file;

import com.xc.opal.chatclient.chatrecord.model.ChatMessageModel;

import java.util.Map;

/**
 * Stores a chat message's data on the file server and returns its "url" and "ftpId".
 */
public interface ChatFileUpload {
	/**
     * 上传数据到缓存文件系统
     * @param msg
     * @param data
     * @return 包含url和ftpId的map
     * @throws Exception
     */
	public Map<String, String> uploadFileToFileServer(ChatMessageModel msg,byte[] data) throws Exception;
}
