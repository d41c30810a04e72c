/*
 * Turns a sync entity into a ChatMessageModel and copies its media to the file server.
 * ChatRecordServiceImpl calls switchToChatMessageModel first and then uploadToServer on the result
 * for each entity. Conversion reads the payload's ext and only its first body, and uploadToServer
 * fills ftpId and sourceUrl on that same model when both download and upload succeed.
 */
package com.xc.opal.chatclient.chatrecord.util;

import com.xc.opal.chatclient.chatrecord.model.BodyModel;
import com.xc.opal.chatclient.chatrecord.model.ChatMessageModel;
import com.xc.opal.chatclient.chatrecord.model.EntityModel;
import com.xc.opal.chatclient.file.ChatFile;
import com.xc.opal.chatclient.file.ChatFileUpload;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ChatRecordUtil {

	@Resource
	private ChatFile chatFile;

	@Resource(name = "chatFileUploadImpl")
	private ChatFileUpload chatFileUpload;

	/**
	 * 将EntityModel转化成ChatMessage
	 * @param entity
	 * @return
	 */
	public ChatMessageModel switchToChatMessageModel(EntityModel entity) {

		ChatMessageModel cmm = new ChatMessageModel();
		// A null payload or an empty bodies array throws here, which the caller catches so that
		// the entity is skipped.
		BodyModel body = entity.getPayload().getBodies()[0];

		cmm.setGroupId(entity.getGroupId());// 群id
		cmm.setUuid(entity.getUuid());// 消息id
		cmm.setCreated(entity.getCreated());// 消息创建时间
		cmm.setModified(entity.getModified());// 消息修改时间戳
		cmm.setType(entity.getType());// 消息对象类型
		cmm.setFrom(entity.getFrom()); // 发消息用户名
		cmm.setMsg_id(entity.getMsg_id());// 消息id
		cmm.setChat_type(entity.getChat_type());// 聊天类型 chat：单聊，groupchat，群聊，chatroom：聊天室
		cmm.setTimestamp(entity.getTimestamp());// 服务器时间戳
		cmm.setTo(entity.getTo()); // 收消息的用户或群组id 

		// A missing ext throws NullPointerException, which also makes the caller skip the entity.
		cmm.setBussinessid(entity.getPayload().getExt().getBussinessid());
		cmm.setBussinesstime(entity.getPayload().getExt().getBussinesstime());

		
		// Width and height are copied only when the body has a size; otherwise they stay unset.
		if (body.getSize() != null) {
			cmm.setWidth(body.getSize().getWidth()); // 图片宽度
			cmm.setHeight(body.getSize().getHeight()); // 图片高度
		}

		cmm.setThumb(body.getThumb()); // 缩略图uuid
		cmm.setThumb_secret(body.getThumb_secret());// 缩略图秘钥
		cmm.setFile_length(body.getFile_length());// 文件大小
		cmm.setMsg(body.getMsg()); // 文本内容
		// Overwrites the entity type set above, so the model's type is the body type, which
		// uploadToServer tests for img, audio or video.
		cmm.setType(body.getType());// 消息体类型
		cmm.setLength(body.getLength());// 语音的时长
		cmm.setUrl(body.getUrl());// 文件地址
		cmm.setFilename(body.getFilename());// 文件名称
		cmm.setSecret(body.getSecret());// 文件秘钥
		cmm.setLat(body.getLat()); // 纬度
		cmm.setLng(body.getLng());// 经度
		cmm.setAddr(body.getAddr()); // 地址

		return cmm;
	}

	/**
	 * 将文件传至文件服务器
	 * @param chatMessage
	 */
	public void uploadToServer(ChatMessageModel chatMessage) {

		// A null type throws NullPointerException at equals; in the caller that escapes the batch
		// and rolls the transaction back.
		String messageType = chatMessage.getType();
		byte[] fileData = null;
		String url = null;
		int code = 0;
		Map<String, Object> resultMap = null;

		// 如果聊天类型为img，audio，video类型下的文件
		if (messageType.equals("img") || messageType.equals("audio") || messageType.equals("video")) {

			url = chatMessage.getUrl();

			// 从环信文件服务器读取文件
			resultMap = chatFile.downLoadFile(url);
			// The download map must hold an Integer under "code"; a missing key makes the unboxing
			// throw NullPointerException.
			code = (Integer) resultMap.get("code");

			// Any other code leaves ftpId and sourceUrl unset, yet the caller still saves the
			// message.
			if (code == 200) {
				fileData = (byte[]) resultMap.get("data");

				try {
					
					// 上传文件到文件服务器
					Map<String, String> map = chatFileUpload.uploadFileToFileServer(chatMessage, fileData);

					// Absent "ftpId" or "url" keys simply leave those model fields null.
					String ftpid = map.get("ftpId");
					String sourceUrl = map.get("url");
					chatMessage.setFtpId(ftpid);
					chatMessage.setSourceUrl(sourceUrl);

				} catch (Exception e) {
					// The upload failure is printed and swallowed, so the batch goes on and this
					// message is stored without its file-server fields.
					System.out.println("上传聊天文件失败");
					e.printStackTrace();
				}
			}

		}

	}

}
