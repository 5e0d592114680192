package com.syletro.phone.yw.model;

/**
 * 通讯录节点（人员或机构）
 */
public class ActAndOrg {

	// 节点的uuid（人或机构）
	private String uuid;
	// 节点类型，U为人员，其他为机构
	private String cmmNodeType;
	// 人员姓名
	private String cractName;
	// 人员姓名（拨号记录用）
	private String crateName;
	// 人员的uuid（拨号记录用）
	private String cractUUID;
	// 人员显示名称/职务
	private String cractFullName;
	// 机构名称
	private String crorgFullName;
	// 机构层级代码
	private String crorgLevelCode;
	// 手机号码
	private String cractMobile;
	// 虚拟号(短号)
	private String cractVirtualNum;
	// 办公电话
	private String cractOfficeNum;
	// 电子邮件
	private String cractEmail;
	// 所属部门
	private String cractdepartment;
	// 关联机构路径，以$分隔
	private String relevanceOrgPath;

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

	public String getCractName() {
		return cractName;
	}

	public void setCractName(String cractName) {
		this.cractName = cractName;
	}

	public String getCrateName() {
		return crateName;
	}

	public void setCrateName(String crateName) {
		this.crateName = crateName;
	}

	public String getCractUUID() {
		return cractUUID;
	}

	public void setCractUUID(String cractUUID) {
		this.cractUUID = cractUUID;
	}

	public String getCractFullName() {
		return cractFullName;
	}

	public void setCractFullName(String cractFullName) {
		this.cractFullName = cractFullName;
	}

	public String getCrorgFullName() {
		return crorgFullName;
	}

	public void setCrorgFullName(String crorgFullName) {
		this.crorgFullName = crorgFullName;
	}

	public String getCrorgLevelCode() {
		return crorgLevelCode;
	}

	public void setCrorgLevelCode(String crorgLevelCode) {
		this.crorgLevelCode = crorgLevelCode;
	}

	public String getCractMobile() {
		return cractMobile;
	}

	public void setCractMobile(String cractMobile) {
		this.cractMobile = cractMobile;
	}

	public String getCractVirtualNum() {
		return cractVirtualNum;
	}

	public void setCractVirtualNum(String cractVirtualNum) {
		this.cractVirtualNum = cractVirtualNum;
	}

	public String getCractOfficeNum() {
		return cractOfficeNum;
	}

	public void setCractOfficeNum(String cractOfficeNum) {
		this.cractOfficeNum = cractOfficeNum;
	}

	public String getCractEmail() {
		return cractEmail;
	}

	public void setCractEmail(String cractEmail) {
		this.cractEmail = cractEmail;
	}

	public String getCractdepartment() {
		return cractdepartment;
	}

	public void setCractdepartment(String cractdepartment) {
		this.cractdepartment = cractdepartment;
	}

	public String getRelevanceOrgPath() {
		return relevanceOrgPath;
	}

	public void setRelevanceOrgPath(String relevanceOrgPath) {
		this.relevanceOrgPath = relevanceOrgPath;
	}
}
