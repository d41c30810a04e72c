/*
 * Declares user account and contact operations for the chat client; every method returns an int
 * result code except queryUser, which returns a UserBean.
 */
package com.xc.opal.chatclient.user;

import com.xc.opal.chatclient.user.bean.UserBean;

import java.util.List;

public interface User {

	int createUser(UserBean user);

	int createUser(List<UserBean> user);

	int deleteUser(UserBean user);

	UserBean queryUser(UserBean user);

	int changePassword(UserBean user);

	int changeNickname(UserBean user);

	int addFriend(UserBean owner, UserBean user);

	int removeFriend(UserBean owner, UserBean Friend);

	int deactivateUser(UserBean user);

	int activateUser(UserBean user);
}
