/*
 * Holds one body of a chat-history message; which fields are filled depends on the body type, for
 * example msg for text, url and secret for files, lat, lng and addr for locations. Every value is
 * kept as text, and the nested SizeModel mirrors the size object in the JSON. The sync tests read
 * these bodies through an entity's payload, and text sent as type txt comes back here in msg.
 */
package com.xc.opal.chatclient.chatrecord.model;

/**
 * 消息体：txt、img、audio、video、loc、file
 */
public class BodyModel {
	/**
	 * 消息体类型
	 */
	private String type;
	/**
	 * 文本内容
	 */
	private String msg;
	/**
	 * 文件地址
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
	 * 尺寸
	 */
	private SizeModel size;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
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
	/**
	 * Jackson derives property names from the getters, so getThumb_secret and getFile_length bind
	 * the JSON keys thumb_secret and file_length unchanged.
	 */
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
	public SizeModel getSize() {
		return size;
	}
	public void setSize(SizeModel size) {
		this.size = size;
	}
	/**
	 * 图片、视频的尺寸
	 */
	public static class SizeModel {
		/**
		 * Width and height are text, so a JSON number or string binds to them alike.
		 */
		private String width;
		private String height;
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
	}
}
