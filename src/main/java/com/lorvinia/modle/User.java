package com.lorvinia.modle;

/**
 * 会话列表中的联系人或群（聊天记录接口 userlist 的一项）
 */
public class User {

	private String userId;
	private String userName;
	private String userType;
	private String msgTime;
	private String userLastMsg;
	private String avatarid;
	private String isonline;
	private String userMseCount;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public String getUserLastMsg() {
		return userLastMsg;
	}

	public void setUserLastMsg(String userLastMsg) {
		this.userLastMsg = userLastMsg;
	}

	public String getAvatarid() {
		return avatarid;
	}

	public void setAvatarid(String avatarid) {
		this.avatarid = avatarid;
	}

	public String getIsonline() {
		return isonline;
	}

	public void setIsonline(String isonline) {
		this.isonline = isonline;
	}

	public String getUserMseCount() {
		return userMseCount;
	}

	public void setUserMseCount(String userMseCount) {
		this.userMseCount = userMseCount;
	}
}
