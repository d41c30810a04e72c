/*
 * Holds a chat-service account; @JsonAlias lets JSON read with the keys username and nickname fill
 * name and nickName, while writing still uses the field names.
 */
package com.xc.opal.chatclient.user.bean;

import com.fasterxml.jackson.annotation.JsonAlias;

/**
 * 环信用户
 */
public class UserBean {
	@JsonAlias("username")
	private String name;
	private String passWord;
	@JsonAlias("nickname")
	private String nickName;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPassWord() {
		return passWord;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
