package com.lorvinia.modle;

/**
 * 群文件（群文件接口 listFile 的一项）
 */
public class GroupFile {

	private String id;
	private String fileId;
	private String fileName;
	private String fileType;
	private String fileSize;
	private String filePath;
	private String filePublishTime;
	private String owner;
	private String ownerJID;
	private String groupId;
	private String fileVersion;
	private String fileActive;
	private String fileDelete;
	private String donwLoadCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePublishTime() {
		return filePublishTime;
	}

	public void setFilePublishTime(String filePublishTime) {
		this.filePublishTime = filePublishTime;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setOwnerJID(String ownerJID) {
		this.ownerJID = ownerJID;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setFileVersion(String fileVersion) {
		this.fileVersion = fileVersion;
	}

	public void setFileActive(String fileActive) {
		this.fileActive = fileActive;
	}

	public void setFileDelete(String fileDelete) {
		this.fileDelete = fileDelete;
	}

	public void setDonwLoadCount(String donwLoadCount) {
		this.donwLoadCount = donwLoadCount;
	}
}
