/*
 * Carries one row of a combined organisation and post view, so organisation fields and post or
 * person fields sit side by side in one object. Every string field is public and also has a getter
 * and setter, so writing a field directly and calling its setter have the same effect. Nothing is
 * validated, converted or derived. Only the list selection flag is private, and it can be reached
 * only through its accessors.
 */
package com.syletro.phone.yh.model;

/**
 * 电话视图
 */
public class OrgAndAct {
	//人的虚拟号
	public String cractVirtualNum;
	
	//机构代码
	public String cractCode;
	//人的邮件地址
	public String cractEmail;
	//人的性别
	public String cractSex;
	//人的职位
	public String cractPost;
	//岗位表中父id
	public String parentOrg;
	//岗位表中联系方式
	public String crActAndVirnum;
	//岗位表中的uuid
	public String uuid;
	//用于区分机构与岗位
	public String cmmNodeType;
	//岗位表中的主键
	public String cractUnid;
	//联系人岗位的uuid
	public String cractUuid;
	//机构表中父id
	public String crorgParentUuid;
	//机构表中的uuid
	public String crorgUuid;
	//机构电话/岗位电话
	public String cractOfficeNum;
	//机构级别
	public String crorgType;
	//机构全名称
	public String crorgFullName;
	//机构层级
	public String crorgLevelCode;
	//是岗位还是机构
	public String isAct;
	//用于判断是否与岗位机构关联
	public String cractCrorgUuid;
	//人的名称
	public String cractName;
	//人的移动电话
	public String cractMobile;
	//人的位置
	public String cractdepartment;
	//人的全拼
	public String cractFullName;
	
	//list 中checkbox的选择状态 true和false 勿管
	private boolean ischecked;

	/**
	 * The virtual number here and crActAndVirnum are separate fields, so setting one leaves the
	 * other unchanged.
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

	/**
	 * uuid, cractUuid, crorgUuid and cractCrorgUuid are four unrelated fields in this class. None
	 * is filled from another, so a caller must set each one it later reads.
	 */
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

	public String getCrorgType() {
		return crorgType;
	}

	public void setCrorgType(String crorgType) {
		this.crorgType = crorgType;
	}

	public String getCractSex() {
		return cractSex;
	}

	public void setCractSex(String cractSex) {
		this.cractSex = cractSex;
	}

	public String getCrorgParentUuid() {
		return crorgParentUuid;
	}

	public void setCrorgParentUuid(String crorgParentUuid) {
		this.crorgParentUuid = crorgParentUuid;
	}

	public String getCractPost() {
		return cractPost;
	}

	public void setCractPost(String cractPost) {
		this.cractPost = cractPost;
	}

	public String getCractOfficeNum() {
		return cractOfficeNum;
	}

	public void setCractOfficeNum(String cractOfficeNum) {
		this.cractOfficeNum = cractOfficeNum;
	}

	public String getCrActAndVirnum() {
		return crActAndVirnum;
	}

	public void setCrActAndVirnum(String crActAndVirnum) {
		this.crActAndVirnum = crActAndVirnum;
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

	/**
	 * isAct and cmmNodeType are separate strings with no link in this class. The values they hold
	 * and how they are compared are fixed entirely by the callers.
	 */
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
	 * cractUnid is a field distinct from uuid, even though both are described as keys of the post
	 * table, and neither is set from the other.
	 */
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

	/**
	 * Starts false for every new object and is not tied to any other field. Because the flag lives
	 * in the model, the selection moves with the object if it is shown in another list.
	 */
	public boolean isIschecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}
}
