package com.lorvinia.modle;

import com.syletro.model.OrgAndAct;

/**
 * 西湖通讯录的人员或部门，与com.syletro.model.OrgAndAct相同，另加缓存时间、办公电话、所属部门路径
 */
public class ActAndXiHUOrg extends OrgAndAct {

	private String addTime;
	private String cractOfficeNum;
	private String relevanceOrgPath;

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getCractOfficeNum() {
		return cractOfficeNum;
	}

	public void setCractOfficeNum(String cractOfficeNum) {
		this.cractOfficeNum = cractOfficeNum;
	}

	public String getRelevanceOrgPath() {
		return relevanceOrgPath;
	}

	public void setRelevanceOrgPath(String relevanceOrgPath) {
		this.relevanceOrgPath = relevanceOrgPath;
	}
}
