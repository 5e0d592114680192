/*
 * Holds the fields of an instruction as plain strings. In togetJson only ldinsState and
 * ldinsFiledate are filled, read from an "ldInstructions" object, and the adapter displays exactly
 * these two in the state and date cells. The other fields only have getters and setters here, so
 * they stay null on objects built by togetJson unless other code sets them.
 */
package com.syletro.phone.gs.activity;

/**
 * 批示表
 */
public class LdInstructions {
	private String ldinsContent; // 批示意见
	private String ldinsUndertakedate; // 承诺办结时间
	/**
	 * Shown unchanged in the adapter's zhuangtai cell.
	 */
	private String ldinsState; // 状态
	/**
	 * When filled by togetJson, it holds only the text before the first "T" of the server value.
	 */
	private String ldinsFiledate; // 状态日期
	private String ldinsCopyname;
	private String ldinsRemark; // 批办附加说明 
	private String ldinsDirectname; // 领导姓名
	private String ldinsUndertakename; //  承办部门姓名
	private String ldinsUndertaketype; // 承办部门类型
	
	
	public String getLdinsDirectname() {
		return ldinsDirectname;
	}
	public void setLdinsDirectname(String ldinsDirectname) {
		this.ldinsDirectname = ldinsDirectname;
	}
	public String getLdinsUndertaketype() {
		return ldinsUndertaketype;
	}
	public void setLdinsUndertaketype(String ldinsUndertaketype) {
		this.ldinsUndertaketype = ldinsUndertaketype;
	}
	public String getLdinsUndertakename() {
		return ldinsUndertakename;
	}
	public void setLdinsUndertakename(String ldinsUndertakename) {
		this.ldinsUndertakename = ldinsUndertakename;
	}
	public String getLdinsCopyname() {
		return ldinsCopyname;
	}
	public void setLdinsCopyname(String ldinsCopyname) {
		this.ldinsCopyname = ldinsCopyname;
	}
	public String getLdinsContent() {
		return ldinsContent;
	}
	public void setLdinsContent(String ldinsContent) {
		this.ldinsContent = ldinsContent;
	}
	public String getLdinsRemark() {
		return ldinsRemark;
	}
	public void setLdinsRemark(String ldinsRemark) {
		this.ldinsRemark = ldinsRemark;
	}
	public String getLdinsUndertakedate() {
		return ldinsUndertakedate;
	}
	public void setLdinsUndertakedate(String ldinsUndertakedate) {
		this.ldinsUndertakedate = ldinsUndertakedate;
	}
	public String getLdinsState() {
		return ldinsState;
	}
	public void setLdinsState(String ldinsState) {
		this.ldinsState = ldinsState;
	}
	public String getLdinsFiledate() {
		return ldinsFiledate;
	}
	public void setLdinsFiledate(String ldinsFiledate) {
		this.ldinsFiledate = ldinsFiledate;
	}
	
}
