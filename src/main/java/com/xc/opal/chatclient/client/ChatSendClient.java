package com.xc.opal.chatclient.client;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Http请求发送接口类
 * 
 */
public interface ChatSendClient {
	/**
	 * 发送post请求
	 * 
	 * @param parameter
	 *            参数
	 * @param header
	 *            消息头
	 * @param url
	 *            URL
	 * @return 响应Map 包含 code 状态码 data (消息内容) error 错误信息
	 */
	public Map<String,Object> post(Map<String,Object> parameter,Map<String,String> header,String url);

	/**
	 * 发送post请求
	 * 
	 * @param parameter
	 *            List 参数
	 * @param header
	 *            消息头
	 * @param url
	 *            URL
	 * @return 响应Map 包含 code 状态码 data (消息内容) error 错误信息
	 */
	public Map<String,Object> post(List<Map> parameter,Map<String,String> header,String url);
	
	/**
	 * 
	 * 发送get请求
	 * 
	 * @param header
	 *             消息头
	 * @param url
	 *             URL
	 * @return 响应Map 包含 code 状态码 data (消息内容) error 错误信息
	 */
	public Map<String, Object> get(Map<String,String> header,String url);
	
	/**
	 * 
	 * 发送delete请求
	 * 
	 * @param header
	 *             消息头
	 * @param url
	 *             URL
	 * @return 响应Map 包含 code 状态码 data (消息内容) error 错误信息
	 */
	public Map<String, Object> delete(Map<String,String> header,String url);
	
	/**
	 * 
	 * 发送put请求
	 * 
	 * @param header
	 *             消息头
	 * @param parameter
	 *             参数
	 * @param url
	 *             URL
	 * @return 响应Map 包含 code 状态码 data (消息内容) error 错误信息
	 */
	public Map<String, Object> put(Map<String,String> header,Map<String,String> parameter,String url);
	
	/**
	 * 
	 * 发送postFile 上传文件请求
	 * 
	 * @param file
	 *             文件
	 * @param header
	 *             消息头
	 * @param url
	 *             URL
	 * @return 响应Map 包含 code 状态码 data (消息内容) error 错误信息
	 */
	public Map<String, Object> postFile(File file,Map<String,String> header,String url);
	
}
