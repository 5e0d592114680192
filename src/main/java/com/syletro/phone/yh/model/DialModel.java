/*
 * Holds one dial record as seven string fields that ORMLite maps to table columns through
 * @DatabaseField. The getters and setters only store and return values, and Serializable lets the
 * whole object be written with Java serialization.
 */
package com.syletro.phone.yh.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 拨打电话记录表
 * 该models用于展示用户拨打电话信息
 */
public class DialModel implements Serializable {
	//拨号记录主键
	@DatabaseField(generatedId = true)
	private String crActAndOrgUnid;
	//拨号记录名称
	@DatabaseField
	private String crActAndOrgName;
	//拨号记录号码
	@DatabaseField
	private String crActAndOrgMoblie;
	//拨号记录类型
	@DatabaseField
	private String crActAndOrgType;
	//拨号记录区号
	@DatabaseField
	private String cractCode;
	//拨号记录时间
	@DatabaseField
	private String crdialTitme;
	//拨号记录机构名称
	@DatabaseField
	private String crOrgName;
	
	/**
	 * ORMLite takes each column name from the field name by default, so renaming a field here
	 * changes the table column it maps to.
	 */
	public String getCrActAndOrgUnid() {
		return crActAndOrgUnid;
	}
	public void setCrActAndOrgUnid(String crActAndOrgUnid) {
		this.crActAndOrgUnid = crActAndOrgUnid;
	}
	public String getCrActAndOrgName() {
		return crActAndOrgName;
	}
	public void setCrActAndOrgName(String crActAndOrgName) {
		this.crActAndOrgName = crActAndOrgName;
	}
	public String getCrActAndOrgMoblie() {
		return crActAndOrgMoblie;
	}
	public void setCrActAndOrgMoblie(String crActAndOrgMoblie) {
		this.crActAndOrgMoblie = crActAndOrgMoblie;
	}
	public String getCrActAndOrgType() {
		return crActAndOrgType;
	}
	public void setCrActAndOrgType(String crActAndOrgType) {
		this.crActAndOrgType = crActAndOrgType;
	}
	public String getCractCode() {
		return cractCode;
	}
	public void setCractCode(String cractCode) {
		this.cractCode = cractCode;
	}
	/**
	 * The time is a plain string that nothing here parses or formats, so sorting records by this
	 * value compares text, not times.
	 */
	public String getCrdialTitme() {
		return crdialTitme;
	}
	public void setCrdialTitme(String crdialTitme) {
		this.crdialTitme = crdialTitme;
	}
	public String getCrOrgName() {
		return crOrgName;
	}
	public void setCrOrgName(String crOrgName) {
		this.crOrgName = crOrgName;
	}

	
}
