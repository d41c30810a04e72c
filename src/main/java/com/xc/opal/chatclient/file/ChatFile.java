package com.xc.opal.chatclient.file;

import java.io.File;
import java.util.Map;

/**
 * File transfer against the chat service; both methods return the send client's result map
 * unchanged.
 */
public interface ChatFile {
    /*环信文件服务器下载文件
     *string 型参数
     *返回结果map
     */
	public Map<String, Object> downLoadFile(String url);
	/*上传文件到环信服务器接口
	 *File 型参数
     *返回结果map
	 */
	public Map<String, Object> upLoadFile(File file);
}
