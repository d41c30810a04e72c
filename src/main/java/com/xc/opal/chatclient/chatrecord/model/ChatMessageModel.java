/*
 * Holds one chat message flattened into a database row: the envelope fields of EntityModel, the
 * body fields of BodyModel with width and height no longer nested, the business id and time that
 * the sender put in the message ext, and the FTP copy of any attached file. ChatRecordDao stores
 * it with addChatRecord and returns lists of it from getChatMessage for one pair of users and one
 * business id. The tests expect a text message to keep ftpId null and an image message to carry
 * both ftpId and a sourceUrl readable under the FTP root.
 */
package com.xc.opal.chatclient.chatrecord.model;

/**
 * 保存到数据库的聊天消息
 */
public class ChatMessageModel {
	/**
	 * 消息uuid
	 */
	private String uuid;
	/**
	 * 消息体类型
	 */
	private String type;
	/**
	 * 创建时间
	 */
	private String created;
	/**
	 * 修改时间
	 */
	private String modified;
	/**
	 * 服务器时间戳
	 */
	private String timestamp;
	/**
	 * 发送者
	 */
	private String from;
	/**
	 * 接收者或群组id
	 */
	private String to;
	/**
	 * 消息id
	 */
	private String msg_id;
	/**
	 * 聊天类型
	 */
	private String chat_type;
	/**
	 * 群组id
	 */
	private String groupId;
	/**
	 * 业务类型
	 */
	private String bussinessid;
	/**
	 * 业务时间
	 */
	private String bussinesstime;
	/**
	 * 文本内容
	 */
	private String msg;
	/**
	 * 环信文件地址
	 */
	private String url;
	/**
	 * 文件名称
	 */
	private String filename;
	/**
	 * 文件秘钥
	 */
	private String secret;
	/**
	 * 缩略图uuid
	 */
	private String thumb;
	/**
	 * 缩略图秘钥
	 */
	private String thumb_secret;
	/**
	 * 文件大小
	 */
	private String file_length;
	/**
	 * 语音、视频时长
	 */
	private String length;
	/**
	 * 图片宽度
	 */
	private String width;
	/**
	 * 图片高度
	 */
	private String height;
	/**
	 * 纬度
	 */
	private String lat;
	/**
	 * 经度
	 */
	private String lng;
	/**
	 * 地址
	 */
	private String addr;
	/**
	 * FTP文件id
	 */
	private String ftpId;
	/**
	 * FTP文件地址
	 */
	private String sourceUrl;
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public String getModified() {
		return modified;
	}
	public void setModified(String modified) {
		this.modified = modified;
	}
	/**
	 * Millisecond text; after a sync the test parses it with Long.valueOf and expects the newest
	 * stored message's value to equal the saved latestsyntime.
	 */
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	/**
	 * getChatMessage(a, b, id) returns rows sent a to b and b to a but not rows with a third
	 * party, so either field may hold either user.
	 */
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	}
	public String getMsg_id() {
		return msg_id;
	}
	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}
	public String getChat_type() {
		return chat_type;
	}
	public void setChat_type(String chat_type) {
		this.chat_type = chat_type;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	/**
	 * Business id and time come from the message ext; the sync test expects a message sent with no
	 * ext to be skipped and left out of the table.
	 */
	public String getBussinessid() {
		return bussinessid;
	}
	public void setBussinessid(String bussinessid) {
		this.bussinessid = bussinessid;
	}
	public String getBussinesstime() {
		return bussinesstime;
	}
	public void setBussinesstime(String bussinesstime) {
		this.bussinesstime = bussinesstime;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	/**
	 * The chat service's address of the attachment; the file is downloaded from here before it is
	 * copied to FTP.
	 */
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getSecret() {
		return secret;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getThumb_secret() {
		return thumb_secret;
	}
	public void setThumb_secret(String thumb_secret) {
		this.thumb_secret = thumb_secret;
	}
	public String getFile_length() {
		return file_length;
	}
	public void setFile_length(String file_length) {
		this.file_length = file_length;
	}
	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
	}
	/**
	 * Flat here, while BodyModel keeps the same values in a nested SizeModel.
	 */
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	/**
	 * Set only after the attachment reaches the FTP server; a failed download leaves this and
	 * sourceUrl null instead of throwing.
	 */
	public String getFtpId() {
		return ftpId;
	}
	public void setFtpId(String ftpId) {
		this.ftpId = ftpId;
	}
	/**
	 * A path on the FTP server such as /chat/ followed by the stored name, which the test resolves
	 * under FTP_HOME to read the bytes back.
	 */
	public String getSourceUrl() {
		return sourceUrl;
	}
	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}
}
