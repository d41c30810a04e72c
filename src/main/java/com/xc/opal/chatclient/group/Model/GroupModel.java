/*
 * Holds the group fields sent when a group is created or edited and read back when groups are
 * listed. Boolean and Integer are used instead of primitives, so a field the caller never sets
 * stays null rather than false or 0; the rename test sets only groupid and groupname before
 * editGroup.
 */
package com.xc.opal.chatclient.group.Model;

/**
 * 群组基本信息实体
 */
public class GroupModel {
	/**
	 * 群组id
	 */
	private String groupid;
	/**
	 * 群组名称
	 */
	private String groupname;
	/**
	 * 群组描述
	 */
	private String desc;
	/**
	 * 是否公开群
	 */
	private Boolean ispublic;
	/**
	 * 群成员上限
	 */
	private Integer maxusers;
	/**
	 * 加入公开群是否需要批准
	 */
	private Boolean approval;
	/**
	 * 群主
	 */
	private String owner;
	/**
	 * 群成员
	 */
	private String[] members;
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getGroupname() {
		return groupname;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public Boolean getIspublic() {
		return ispublic;
	}
	public void setIspublic(Boolean ispublic) {
		this.ispublic = ispublic;
	}
	public Integer getMaxusers() {
		return maxusers;
	}
	public void setMaxusers(Integer maxusers) {
		this.maxusers = maxusers;
	}
	public Boolean getApproval() {
		return approval;
	}
	public void setApproval(Boolean approval) {
		this.approval = approval;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	/**
	 * User names only, without the owner; the group details the test reads list the owner first,
	 * then these members.
	 */
	public String[] getMembers() {
		return members;
	}
	public void setMembers(String[] members) {
		this.members = members;
	}
}
