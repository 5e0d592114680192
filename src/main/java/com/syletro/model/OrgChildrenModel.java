/*
 * Maps one department to an ORMLite table row. crorgUnid is the generated id, and every other
 * field is a String column annotated with @DatabaseField. crorgParentUuid holds the parent
 * department's UUID, the same kind of value as crorgUuid, so parent and child rows link through
 * those two columns. A separate parentUnid column is stored as well. The class is Serializable,
 * and its accessors copy values in and out with no checking.
 */
package com.syletro.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class OrgChildrenModel implements Serializable{
/**
 * generatedId = true makes this the id column whose value ORMLite assigns, separate from the
 * crorgUuid department id below.
 */
@DatabaseField(generatedId = true) 
 private String crorgUnid;

/**
 * 部门Id
 */
@DatabaseField
 private String crorgUuid;

/**
 * 编号
 */
@DatabaseField
 private String crorgCcid;

/**
 * parentUnid is stored independently of crorgParentUuid; setting one does not update the other.
 */
@DatabaseField
 private String parentUnid;

/**
 * 上级部门UUID
 */
@DatabaseField
 private String crorgParentUuid;

/**
 * 部门编码
 */
@DatabaseField
 private String crorgLevelCode;

/**
 * 部门简称
 */
@DatabaseField
 private String crorgShortName;

/**
 * 部门全称
 */
@DatabaseField
 private String crorgFullName;

/**
 * 部门路径Id
 */
@DatabaseField
 private String pathName;

/**
 * 部门编号
 */
@DatabaseField
 private String crorgNum;

/**
 * 负责人UUID
 */
@DatabaseField
 private String crorgCractLeaderUuid;

/**
 * 管理员UUID
 */
@DatabaseField
 private String crorgCractAdminUuid;

/**
 * 地址
 */
@DatabaseField
 private String crorgAddress;

/**
 * 电话
 */
@DatabaseField
 private String crorgPhone;

/**
 * 默认：部门
 */
@DatabaseField
 private String crorgType;

/**
 * 级别
 */
@DatabaseField
 private String crorgLevel;

/**
 * 状态
 */
@DatabaseField
 private String crorgStatus;

/**
 * 顺序
 */
@DatabaseField
 private String crorgOrd;

/**
 * 创建时间
 */
@DatabaseField
 private String crorgCdate;

/**
 * 修改时间
 */
@DatabaseField
 private String crorgUdate;

/**
 * 创建人
 */
@DatabaseField
 private String crorgCractCreaterUuid;

/**
 * 备注
 */
@DatabaseField
 private String crorgMemo;

/**
 * 名称拼音
 */
@DatabaseField
 private String crorgPinyin;

/**
 * Like the rest, this column is text with no default here, so a row saved without it keeps null.
 */
@DatabaseField
 private String crorgPpNature;
/**
 * Getters and setters below move values straight to and from the fields; empty strings and nulls
 * are kept as given.
 */
public String getCrorgUnid() {
	return crorgUnid;
}
public void setCrorgUnid(String crorgUnid) {
	this.crorgUnid = crorgUnid;
}
public String getCrorgUuid() {
	return crorgUuid;
}
public void setCrorgUuid(String crorgUuid) {
	this.crorgUuid = crorgUuid;
}
public String getCrorgCcid() {
	return crorgCcid;
}
public void setCrorgCcid(String crorgCcid) {
	this.crorgCcid = crorgCcid;
}
public String getParentUnid() {
	return parentUnid;
}
public void setParentUnid(String parentUnid) {
	this.parentUnid = parentUnid;
}
/**
 * Match this value against another row's crorgUuid to find the parent; null only means no parent
 * UUID was stored.
 */
public String getCrorgParentUuid() {
	return crorgParentUuid;
}
public void setCrorgParentUuid(String crorgParentUuid) {
	this.crorgParentUuid = crorgParentUuid;
}
public String getCrorgLevelCode() {
	return crorgLevelCode;
}
public void setCrorgLevelCode(String crorgLevelCode) {
	this.crorgLevelCode = crorgLevelCode;
}
public String getCrorgShortName() {
	return crorgShortName;
}
public void setCrorgShortName(String crorgShortName) {
	this.crorgShortName = crorgShortName;
}
public String getCrorgFullName() {
	return crorgFullName;
}
public void setCrorgFullName(String crorgFullName) {
	this.crorgFullName = crorgFullName;
}
public String getPathName() {
	return pathName;
}
public void setPathName(String pathName) {
	this.pathName = pathName;
}
public String getCrorgNum() {
	return crorgNum;
}
public void setCrorgNum(String crorgNum) {
	this.crorgNum = crorgNum;
}
public String getCrorgCractLeaderUuid() {
	return crorgCractLeaderUuid;
}
public void setCrorgCractLeaderUuid(String crorgCractLeaderUuid) {
	this.crorgCractLeaderUuid = crorgCractLeaderUuid;
}
public String getCrorgCractAdminUuid() {
	return crorgCractAdminUuid;
}
public void setCrorgCractAdminUuid(String crorgCractAdminUuid) {
	this.crorgCractAdminUuid = crorgCractAdminUuid;
}
public String getCrorgAddress() {
	return crorgAddress;
}
public void setCrorgAddress(String crorgAddress) {
	this.crorgAddress = crorgAddress;
}
public String getCrorgPhone() {
	return crorgPhone;
}
public void setCrorgPhone(String crorgPhone) {
	this.crorgPhone = crorgPhone;
}
/**
 * The default noted on the field is not applied in code; a new instance holds null here until
 * setCrorgType is called.
 */
public String getCrorgType() {
	return crorgType;
}
public void setCrorgType(String crorgType) {
	this.crorgType = crorgType;
}
public String getCrorgLevel() {
	return crorgLevel;
}
public void setCrorgLevel(String crorgLevel) {
	this.crorgLevel = crorgLevel;
}
public String getCrorgStatus() {
	return crorgStatus;
}
public void setCrorgStatus(String crorgStatus) {
	this.crorgStatus = crorgStatus;
}
/**
 * Order is text, so a sort on it compares characters and puts "10" before "9" unless values share
 * a padded width.
 */
public String getCrorgOrd() {
	return crorgOrd;
}
public void setCrorgOrd(String crorgOrd) {
	this.crorgOrd = crorgOrd;
}
/**
 * Creation and modification times are strings too, and comparing them follows time order only when
 * all values use one fixed layout.
 */
public String getCrorgCdate() {
	return crorgCdate;
}
public void setCrorgCdate(String crorgCdate) {
	this.crorgCdate = crorgCdate;
}
public String getCrorgUdate() {
	return crorgUdate;
}
public void setCrorgUdate(String crorgUdate) {
	this.crorgUdate = crorgUdate;
}
public String getCrorgCractCreaterUuid() {
	return crorgCractCreaterUuid;
}
public void setCrorgCractCreaterUuid(String crorgCractCreaterUuid) {
	this.crorgCractCreaterUuid = crorgCractCreaterUuid;
}
public String getCrorgMemo() {
	return crorgMemo;
}
public void setCrorgMemo(String crorgMemo) {
	this.crorgMemo = crorgMemo;
}
/**
 * Pinyin is stored, not derived, so changing the full or short name does not refresh it.
 */
public String getCrorgPinyin() {
	return crorgPinyin;
}
public void setCrorgPinyin(String crorgPinyin) {
	this.crorgPinyin = crorgPinyin;
}
public String getCrorgPpNature() {
	return crorgPpNature;
}
public void setCrorgPpNature(String crorgPpNature) {
	this.crorgPpNature = crorgPpNature;
}


}
