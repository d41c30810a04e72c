package com.xc.opal.chatclient.group;

import com.xc.opal.chatclient.group.Model.GroupDetailsModel;
import com.xc.opal.chatclient.group.Model.GroupModel;

import java.util.List;

/**
 * Group management on the chat service. In the implementation, the boolean methods return true
 * only on HTTP 200, and CreatGroup throws on any other status.
 */
public interface IGroup {
	/*创建群组
	 *groupInfo为群组基本信息实体
	 */
	public String CreatGroup(GroupModel groupInfo) throws Exception;
	/*邀请群成员
	 * String型参数
	 */
	public boolean addGroupUser(String userName,String groupId);
	/*批量添加群成员
	 * List型参数
	 */
	public boolean addGroupUsers(List<String> userName,String groupId);
	/*删除群组
	 * string型参数
	 */
	public boolean deleteGroup(String groupId);
	/*删除单个群员
	 * string型参数
	 */
	public boolean deleteGroupUser(String username,String groupId);
	/*批量删除群员
	 * List型参数
	 */
	public boolean deleteGroupUsers(List<String> username,String groupId);
	/*修改群组
	 * 群组实体参数
	 */
	public boolean editGroup(GroupModel groupInfo);
	/*获取所有群组信息
	 *返回群组实体集
	 */
	public List<GroupModel> getAllGroups();
	/*获取群组详细信息
	 * List型参数
	 */
	public List<GroupDetailsModel> getGroupDetails(List<String> groupId);
	/*转移群主
	 * string型参数
	 */
	public boolean changeGroupOwner(String groupId,String userName);
}
