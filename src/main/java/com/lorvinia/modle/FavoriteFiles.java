package com.lorvinia.modle;

/**
 * 收藏的文件（收藏接口 getFavoriteFiles 的一项）
 */
public class FavoriteFiles {

	private String id;
	private String fileid;
	private String filename;
	private String filesiez;
	private String filetype;
	private String fileurl;
	private String owner;
	private String recvtime;
	private String sender;
	private String sendername;
	private String submittime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilesiez() {
		return filesiez;
	}

	public void setFilesiez(String filesiez) {
		this.filesiez = filesiez;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setRecvtime(String recvtime) {
		this.recvtime = recvtime;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSendername() {
		return sendername;
	}

	public void setSendername(String sendername) {
		this.sendername = sendername;
	}

	public String getSubmittime() {
		return submittime;
	}

	public void setSubmittime(String submittime) {
		this.submittime = submittime;
	}
}
