/*
 * Holds where upload put a file: the server path is ftpAbstractPath followed by storageName.
 */
package com.xc.opal.model.ftp;

/**
 * FTP存储文件信息
 */
public class SpFtp {
	/**
	 * A random UUID that upload also uses as the stored file name, before the extension.
	 */
	private String ftpId;
	/**
	 * 目录，以"/"结尾，如"/chat/"
	 */
	private String ftpAbstractPath;
	/**
	 * 存储文件名
	 */
	private String storageName;
	public String getFtpId() {
		return ftpId;
	}
	public void setFtpId(String ftpId) {
		this.ftpId = ftpId;
	}
	public String getFtpAbstractPath() {
		return ftpAbstractPath;
	}
	public void setFtpAbstractPath(String ftpAbstractPath) {
		this.ftpAbstractPath = ftpAbstractPath;
	}
	public String getStorageName() {
		return storageName;
	}
	public void setStorageName(String storageName) {
		this.storageName = storageName;
	}
}
