/*
 * Holds one person record as an ORMLite-mapped row. Each field carries @DatabaseField so the
 * library can read and write it by reflection, and cractUnid is marked as the generated id. Every
 * column, including dates, status, type and order, is a String, so the class does no parsing or
 * checking of its own. Being Serializable, a whole record can be passed between components as one
 * object.
 */
package com.syletro.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class ActChildren implements Serializable{
/**
 * generatedId = true makes this the table's id column and leaves its value to ORMLite rather than
 * to the setters; cractUuid below is a separate, ordinary column.
 */
@DatabaseField(generatedId = true) 
 private  String cractUnid;

/**
 * 用户uuid
 */
@DatabaseField
 private  String cractUuid;


/**
 * Like every column here this is free text, and the class enforces no format or length on it.
 */
@DatabaseField
 private  String cractLevelCode;

/**
 * 部门UUID
 */
@DatabaseField
 private  String cractCrorgUuid;

/**
 * 身份证号码
 */
@DatabaseField
 private  String cractIdNumber;

/**
 * 手机号码
 */
@DatabaseField
 private  String cractMobile;

/**
 * 邮件
 */
@DatabaseField
 private  String cractEmail;

/**
 * 员工工号
 */
@DatabaseField
 private  String cractJobNumber;

/**
 * 级别
 */
@DatabaseField
 private  String cractLevel;

/**
 * 编码
 */
@DatabaseField
 private  String cractCode;

@DatabaseField
 private  String cractSimpleCode;

/**
 * 0 ： 用户       1：管理员
 */
@DatabaseField
 private  String cractLogtype;

/**
 * 姓名
 */
@DatabaseField
 private  String cractName;

/**
 * 1-在职
 */
@DatabaseField
 private  String cractStatus;

@DatabaseField
 private  String cractNature;

/**
 * 创建时间
 */
@DatabaseField
 private  String cractCdate;

/**
 * 修改时间
 */
@DatabaseField
 private  String cractUdate;

/**
 * 过期时间
 */
@DatabaseField
 private  String cractExpirationTime;

/**
 * 创建用户
 */
@DatabaseField
 private  String cractCusr;

/**
 * 备注	
 */
@DatabaseField
 private  String cractRemarks;

@DatabaseField
 private  String cractPpNature;

/**
 * 顺序号	
 */
@DatabaseField
 private  String cractOrd;

/**
 * This column is independent of cractUuid, and nothing here keeps the two consistent or unique.
 */
@DatabaseField
 private  String cractOuterUuid;

@DatabaseField
 private  String cractEmpnum;
/**
 * Accessors below read and write the fields directly with no validation or conversion, so null and
 * empty strings pass through unchanged and a field never set reads back as null.
 */
public String getCractUnid() {
	return cractUnid;
}
public void setCractUnid(String cractUnid) {
	this.cractUnid = cractUnid;
}
public String getCractUuid() {
	return cractUuid;
}
public void setCractUuid(String cractUuid) {
	this.cractUuid = cractUuid;
}
public String getCractLevelCode() {
	return cractLevelCode;
}
public void setCractLevelCode(String cractLevelCode) {
	this.cractLevelCode = cractLevelCode;
}
public String getCractCrorgUuid() {
	return cractCrorgUuid;
}
public void setCractCrorgUuid(String cractCrorgUuid) {
	this.cractCrorgUuid = cractCrorgUuid;
}
public String getCractIdNumber() {
	return cractIdNumber;
}
public void setCractIdNumber(String cractIdNumber) {
	this.cractIdNumber = cractIdNumber;
}
public String getCractMobile() {
	return cractMobile;
}
public void setCractMobile(String cractMobile) {
	this.cractMobile = cractMobile;
}
public String getCractEmail() {
	return cractEmail;
}
public void setCractEmail(String cractEmail) {
	this.cractEmail = cractEmail;
}
public String getCractJobNumber() {
	return cractJobNumber;
}
public void setCractJobNumber(String cractJobNumber) {
	this.cractJobNumber = cractJobNumber;
}
public String getCractLevel() {
	return cractLevel;
}
public void setCractLevel(String cractLevel) {
	this.cractLevel = cractLevel;
}
public String getCractCode() {
	return cractCode;
}
public void setCractCode(String cractCode) {
	this.cractCode = cractCode;
}
public String getCractSimpleCode() {
	return cractSimpleCode;
}
public void setCractSimpleCode(String cractSimpleCode) {
	this.cractSimpleCode = cractSimpleCode;
}
/**
 * The type code is text, so callers must compare it with the strings "0" or "1" rather than
 * numbers; any other value is stored and returned as is.
 */
public String getCractLogtype() {
	return cractLogtype;
}
public void setCractLogtype(String cractLogtype) {
	this.cractLogtype = cractLogtype;
}
public String getCractName() {
	return cractName;
}
public void setCractName(String cractName) {
	this.cractName = cractName;
}
/**
 * Only "1" has a stated meaning for status; whatever else is stored comes back unchanged.
 */
public String getCractStatus() {
	return cractStatus;
}
public void setCractStatus(String cractStatus) {
	this.cractStatus = cractStatus;
}
public String getCractNature() {
	return cractNature;
}
public void setCractNature(String cractNature) {
	this.cractNature = cractNature;
}
/**
 * Creation, modification and expiry times are plain strings, so comparing two of them compares
 * text. That matches time order only if every value uses the same zero-padded layout.
 */
public String getCractCdate() {
	return cractCdate;
}
public void setCractCdate(String cractCdate) {
	this.cractCdate = cractCdate;
}
public String getCractUdate() {
	return cractUdate;
}
public void setCractUdate(String cractUdate) {
	this.cractUdate = cractUdate;
}
/**
 * Expiry is not checked against the current time anywhere in this class; it is only carried.
 */
public String getCractExpirationTime() {
	return cractExpirationTime;
}
public void setCractExpirationTime(String cractExpirationTime) {
	this.cractExpirationTime = cractExpirationTime;
}
public String getCractCusr() {
	return cractCusr;
}
public void setCractCusr(String cractCusr) {
	this.cractCusr = cractCusr;
}
public String getCractRemarks() {
	return cractRemarks;
}
public void setCractRemarks(String cractRemarks) {
	this.cractRemarks = cractRemarks;
}
public String getCractPpNature() {
	return cractPpNature;
}
public void setCractPpNature(String cractPpNature) {
	this.cractPpNature = cractPpNature;
}
/**
 * The order number is text, so sorting by it compares characters: "10" comes before "9" unless
 * values are padded to equal width.
 */
public String getCractOrd() {
	return cractOrd;
}
public void setCractOrd(String cractOrd) {
	this.cractOrd = cractOrd;
}
public String getCractOuterUuid() {
	return cractOuterUuid;
}
public void setCractOuterUuid(String cractOuterUuid) {
	this.cractOuterUuid = cractOuterUuid;
}
public String getCractEmpnum() {
	return cractEmpnum;
}
public void setCractEmpnum(String cractEmpnum) {
	this.cractEmpnum = cractEmpnum;
}



}
