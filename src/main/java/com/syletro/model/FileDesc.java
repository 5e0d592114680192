package com.syletro.model;

/**
 * 文件列表中的一项：名称、路径、大小与是否选中
 */
public class FileDesc {

	private String fileName;
	private String filePath;
	private String fileSize;
	private boolean checked;

	public FileDesc() {
	}

	public FileDesc(String fileName, String filePath, boolean checked) {
		this.fileName = fileName;
		this.filePath = filePath;
		this.checked = checked;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
