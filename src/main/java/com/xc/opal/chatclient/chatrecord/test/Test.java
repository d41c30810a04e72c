/*
 * Prints the current epoch-millisecond time to standard output, without a newline.
 */
package com.xc.opal.chatclient.chatrecord.test;

public class Test {
	public static void main(String[] args) {
		System.currentTimeMillis();
		
		
		System.out.print(System.currentTimeMillis());
		

	}

}
