/*
 * Builds one user bean, creates it through UserImpl and prints the integer code the call returns.
 */
package com.xc.opal.chatclient.user;

import com.xc.opal.chatclient.user.bean.UserBean;
import com.xc.opal.chatclient.user.impl.UserImpl;

public class Test {

	public static void main(String[] args) {
		UserBean user = new UserBean();
		user.setName("g2");
		user.setPassWord("g2");
		user.setNickName("222");
		System.out.println(new UserImpl().createUser(user));
	}
	
}
