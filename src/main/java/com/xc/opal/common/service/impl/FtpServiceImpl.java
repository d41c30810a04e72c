/*
 * Stores a byte array as a file on an FTP server. The constructor reads host, port and account
 * from the settings once, and every upload opens its own connection: login, passive binary mode,
 * create the category directory, store the file, log out. The disconnect in finally runs whether
 * the upload succeeded or threw, so no connection outlives a call.
 */
package com.xc.opal.common.service.impl;

import com.xc.opal.base.utils.ApplicationPropertyUtils;
import com.xc.opal.common.service.IFtpService;
import com.xc.opal.model.ftp.SpFtp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.UUID;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.springframework.stereotype.Service;

/**
 * FTP文件存储服务实现，服务器由FTP_HOST、FTP_PORT、FTP_USER、FTP_PASSWORD配置。
 */
@Service
public class FtpServiceImpl implements IFtpService {
	private String host = null;
	private int port = 21;
	private String user = null;
	private String password = null;

	/**
	 * Runs when Spring creates the bean, so the settings must exist by then; a missing or
	 * non-numeric FTP_PORT makes Integer.parseInt throw and the bean fail, and the default 21 is
	 * always replaced.
	 */
	public FtpServiceImpl() {
		host = ApplicationPropertyUtils.getContextProperty("FTP_HOST");
		port = Integer.parseInt(ApplicationPropertyUtils.getContextProperty("FTP_PORT"));
		user = ApplicationPropertyUtils.getContextProperty("FTP_USER");
		password = ApplicationPropertyUtils.getContextProperty("FTP_PASSWORD");
	}

	/* (non-Javadoc)
	 * @see com.xc.opal.common.service.IFtpService#upload(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, byte[], java.lang.String)
	 */
	@Override
	public SpFtp upload(String ftpId, String businessId, String category, String remark, String fileName, byte[] data,
			String operator) throws Exception {
		//存储名为新的ftpId加原文件扩展名
		SpFtp spFtp = new SpFtp();
		spFtp.setFtpId(UUID.randomUUID().toString());
		spFtp.setFtpAbstractPath("/" + category + "/");
		// For "voice.amr" the last dot is at 5, so substring gives ".amr"; a null name or one with
		// no dot gets no extension.
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		spFtp.setStorageName(spFtp.getFtpId() + (dot < 0 ? "" : fileName.substring(dot)));
		FTPClient ftp = new FTPClient();
		try {
			ftp.connect(host, port);
			// A refused login is a false return, not an exception, so it is turned into an
			// IOException carrying the server's reply.
			if (!ftp.login(user, password)) {
				throw new IOException("FTP登录失败: " + ftp.getReplyString());
			}
			// Passive mode makes the client open the data connection itself, and binary type keeps
			// the bytes unchanged.
			ftp.enterLocalPassiveMode();
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			//目录已存在时创建失败，忽略
			ftp.makeDirectory(spFtp.getFtpAbstractPath());
			// The path is the directory plus the stored name, for example /chat/ followed by the
			// uuid and .amr; a false result becomes an IOException, which the tests expect to
			// reach the caller.
			if (!ftp.storeFile(spFtp.getFtpAbstractPath() + spFtp.getStorageName(), new ByteArrayInputStream(data))) {
				throw new IOException("FTP上传失败: " + ftp.getReplyString());
			}
			ftp.logout();
		} finally {
			if (ftp.isConnected()) {
				ftp.disconnect();
			}
		}
		return spFtp;
	}
}
