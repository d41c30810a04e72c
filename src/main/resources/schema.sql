CREATE TABLE IF NOT EXISTS chatclient_chatrecord (
	uuid VARCHAR(64),
	type VARCHAR(32),
	created BIGINT,
	modified BIGINT,
	timestamp BIGINT,
	fromuser VARCHAR(128),
	touser VARCHAR(128),
	msg_id VARCHAR(64),
	chat_type VARCHAR(32),
	groupid VARCHAR(64),
	bussinessid VARCHAR(128),
	bussinesstime VARCHAR(64),
	msg VARCHAR(4000),
	url VARCHAR(1024),
	filename VARCHAR(256),
	secret VARCHAR(128),
	thumb VARCHAR(1024),
	thumb_secret VARCHAR(128),
	file_length VARCHAR(32),
	length VARCHAR(32),
	width VARCHAR(32),
	height VARCHAR(32),
	lat VARCHAR(32),
	lng VARCHAR(32),
	addr VARCHAR(512),
	ftpid VARCHAR(64),
	sourceurl VARCHAR(1024)
);

CREATE TABLE IF NOT EXISTS chatclient_syninfo (
	uuid VARCHAR(64) PRIMARY KEY,
	starttime BIGINT,
	endtime BIGINT,
	state VARCHAR(16),
	latestsyntime BIGINT
);
