package com.syletro.model;

/**
 * One dial-list entry with public fields and plain accessors. Every value, including the last dial
 * time, is kept as a raw string with no parsing or checks, so null and empty pass through
 * unchanged.
 */
public class TakeDial {

	public String crActAndOrgUnid; //个人/组织ID
	public String crActAndOrgName; //个人/组织名
	public String crActAndOrgMoblie;//手机号
	public String crActAndOrgType;//类型
	/**
	 * A single field holds the unit code or the department system code, depending on the entry.
	 */
	public String cractCode; //单位编号   和 部门系统编号
	public String crdialTitme; //最近一次拨号时间
	public String crOrgName; //组织或个人所属部门
	
	public String getCrActAndOrgUnid() {
		return crActAndOrgUnid;
	}
	public String getCrActAndOrgName() {
		return crActAndOrgName;
	}
	public String getCrActAndOrgMoblie() {
		return crActAndOrgMoblie;
	}
	public String getCrActAndOrgType() {
		return crActAndOrgType;
	}
	public String getCractCode() {
		return cractCode;
	}
	public String getCrdialTitme() {
		return crdialTitme;
	}
	public String getCrOrgName() {
		return crOrgName;
	}
	/**
	 * 设置 个人/组织ID
	 * @param crActAndOrgUnid
	 */
	public void setCrActAndOrgUnid(String crActAndOrgUnid) {
		this.crActAndOrgUnid = crActAndOrgUnid;
	}
	/**
	 * 设置 个人/组织名
	 * @param crActAndOrgName
	 */
	public void setCrActAndOrgName(String crActAndOrgName) {
		this.crActAndOrgName = crActAndOrgName;
	}
	/**
	 * 设置手机号
	 * @param crActAndOrgMoblie
	 */
	public void setCrActAndOrgMoblie(String crActAndOrgMoblie) {
		this.crActAndOrgMoblie = crActAndOrgMoblie;
	}
	/**
	 *  设置类型
	 * @param crActAndOrgType
	 */
	public void setCrActAndOrgType(String crActAndOrgType) {
		this.crActAndOrgType = crActAndOrgType;
	}
	/**
	 * 设置单位编号   和 部门系统编号
	 * @param cractCode
	 */
	public void setCractCode(String cractCode) {
		this.cractCode = cractCode;
	}
	/**
	 * 设置最近一次拨号时间
	 * @param crdialTitme
	 */
	public void setCrdialTitme(String crdialTitme) {
		this.crdialTitme = crdialTitme;
	}
	/**
	 * 设置 组织或个人所属部门
	 * @param crOrgName
	 */
	public void setCrOrgName(String crOrgName) {
		this.crOrgName = crOrgName;
	}

	
	
}
