/*
 * Holds one saved entry as nine independent string fields, each with a plain getter and setter.
 * Nothing is computed, checked or persisted here, so callers read back exactly what they stored,
 * including null.
 */
package com.syletro.phone.yh.model;

/**
 * 收藏表
 */
public class CollectModel {
	private String collectUuid;
	/**
	 * Nothing in this class ties collectParentUuid to collectParent, so whoever fills the object
	 * must keep the two consistent.
	 */
	private String collectParentUuid;
	private String collectPost;
	private String collectName;
	private String collectMobile;
	private String collectEmail;
	private String collectOffice;
	/**
	 * Stored as given. No first-letter value is derived from collectName here, so a caller must
	 * set it to keep it in step with the name.
	 */
	private String collectFirstSpell;
	private String collectParent;
	
	public String getCollectUuid() {
		return collectUuid;
	}
	public String getCollectParentUuid() {
		return collectParentUuid;
	}
	public String getCollectPost() {
		return collectPost;
	}
	public String getCollectName() {
		return collectName;
	}
	public String getCollectMobile() {
		return collectMobile;
	}
	public String getCollectEmail() {
		return collectEmail;
	}
	public String getCollectOffice() {
		return collectOffice;
	}
	public String getCollectFirstSpell() {
		return collectFirstSpell;
	}
	public String getCollectParent() {
		return collectParent;
	}
	public void setCollectUuid(String collectUuid) {
		this.collectUuid = collectUuid;
	}
	public void setCollectParentUuid(String collectParentUuid) {
		this.collectParentUuid = collectParentUuid;
	}
	public void setCollectPost(String collectPost) {
		this.collectPost = collectPost;
	}
	public void setCollectName(String collectName) {
		this.collectName = collectName;
	}
	public void setCollectMobile(String collectMobile) {
		this.collectMobile = collectMobile;
	}
	public void setCollectEmail(String collectEmail) {
		this.collectEmail = collectEmail;
	}
	public void setCollectOffice(String collectOffice) {
		this.collectOffice = collectOffice;
	}
	public void setCollectFirstSpell(String collectFirstSpell) {
		this.collectFirstSpell = collectFirstSpell;
	}
	public void setCollectParent(String collectParent) {
		this.collectParent = collectParent;
	}
	
}
