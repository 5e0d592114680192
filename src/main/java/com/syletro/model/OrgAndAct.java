/*
 * Flat row that can describe a department or a person in one shape. Department fields such as
 * crorgUuid, crorgFullName and crorgLevelCode sit beside person fields such as cractUuid,
 * cractName and cractMobile. isAct and cmmNodeType are held as text whose values this class does
 * not check. All fields are public and also have plain getters and setters, and there are no
 * ORMLite annotations.
 */
package com.syletro.model;

public class OrgAndAct{
	/**
	 * Because the fields are public, callers may read or write them directly as well as through
	 * the accessors; both routes touch the same value.
	 */
	public String uuid;
	public String parentOrg;
	public String cmmNodeType;
	public String crorgUuid;
	public String cractUuid;
	/**
	 * isAct is a String, not a boolean, so tests against it must compare text, and a null here is
	 * distinct from any stored value.
	 */
	public String isAct;
	public String cractCrorgUuid;
	public String cractName;
	public String cractMobile;
	public String cractEmail;
	public String cractdepartment;
	public String cractFullName;
		
	public String crorgFullName;
	public String crorgLevelCode;
	public String cractCode;
	
	/**
	 * cractVirtualNum is also carried, under the same name, by PeopleDetail and PeopleModel.
	 */
	public String cractVirtualNum;
	
	
	/**
	 * Accessors do no conversion or checking; a field never assigned reads back as null.
	 */
	public String getCractVirtualNum() {
		return cractVirtualNum;
	}
	public void setCractVirtualNum(String cractVirtualNum) {
		this.cractVirtualNum = cractVirtualNum;
	}
	public String getCrorgFullName() {
		return crorgFullName;
	}
	public void setCrorgFullName(String crorgFullName) {
		this.crorgFullName = crorgFullName;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getCmmNodeType() {
		return cmmNodeType;
	}
	public void setCmmNodeType(String cmmNodeType) {
		this.cmmNodeType = cmmNodeType;
	}
	public String getCractCode() {
		return cractCode;
	}
	public void setCractCode(String cractCode) {
		this.cractCode = cractCode;
	}
	public String getCrorgLevelCode() {
		return crorgLevelCode;
	}
	public void setCrorgLevelCode(String crorgLevelCode) {
		this.crorgLevelCode = crorgLevelCode;
	}
	public String getParentOrg() {
		return parentOrg;
	}
	public void setParentOrg(String parentOrg) {
		this.parentOrg = parentOrg;
	}
	public String getCrorgUuid() {
		return crorgUuid;
	}
	public String getCractUuid() {
		return cractUuid;
	}
	public String getIsAct() {
		return isAct;
	}
	public String getCractCrorgUuid() {
		return cractCrorgUuid;
	}
	public String getCractName() {
		return cractName;
	}
	public String getCractMobile() {
		return cractMobile;
	}
	public String getCractEmail() {
		return cractEmail;
	}
	public String getCractdepartment() {
		return cractdepartment;
	}
	public String getCractFullName() {
		return cractFullName;
	}
	public void setCrorgUuid(String crorgUuid) {
		this.crorgUuid = crorgUuid;
	}
	public void setCractUuid(String cractUuid) {
		this.cractUuid = cractUuid;
	}
	
	
	/**
	 * cractUnid is declared apart from the other fields but behaves the same way: it is public and
	 * mirrored by a plain getter and setter.
	 */
	public String cractUnid;
	
	public String getCractUnid() {
		return cractUnid;
	}
	public void setCractUnid(String cractUnid) {
		this.cractUnid = cractUnid;
	}
	public void setIsAct(String isAct) {
		this.isAct = isAct;
	}
	public void setCractCrorgUuid(String cractCrorgUuid) {
		this.cractCrorgUuid = cractCrorgUuid;
	}
	public void setCractName(String cractName) {
		this.cractName = cractName;
	}
	public void setCractMobile(String cractMobile) {
		this.cractMobile = cractMobile;
	}
	public void setCractEmail(String cractEmail) {
		this.cractEmail = cractEmail;
	}
	public void setCractdepartment(String cractdepartment) {
		this.cractdepartment = cractdepartment;
	}
	public void setCractFullName(String cractFullName) {
		this.cractFullName = cractFullName;
	}
	
	

}
