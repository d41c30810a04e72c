package com.xc.opal.common.service;

import com.xc.opal.model.ftp.SpFtp;

/**
 * FTP文件存储服务。
 */
public interface IFtpService {
	/**
	 * 将数据存到FTP服务器的 /{category}/ 目录下，文件名唯一。
	 * @return 存储信息(ftpId、目录、存储名)
	 */
	SpFtp upload(String ftpId, String businessId, String category, String remark, String fileName, byte[] data,
			String operator) throws Exception;
}
