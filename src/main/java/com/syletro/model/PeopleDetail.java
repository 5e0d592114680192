/*
 * Plain holder for one contact's details: code, post, two short-number fields, virtual number,
 * name, email, UUID, mobile and department id, all Strings. It has no ORMLite annotations and does
 * not implement Serializable. Its accessors store and return values as given.
 */
package com.syletro.model;

/**
 * 联系人详情
 *
 */
public class PeopleDetail {

    private String cractCode;//联系人编号
    private String cractPost;//职位
    private String cractOfficeNum;//短号
    private String cractVirtualNum;//虚拟号码
    private String cractName;//人员名称
    private String cractEmail;//邮箱
    private String cractUuid;//联系人Id
    private String cractOfficeShort;//短号
    private String cractMobilePhone;//联系人电话
    private String cractCrorgUuid;//部门Id

    /**
     * Accessors do no checks; an unset field returns null.
     */
    public String getCractCode() {
        return cractCode;
    }

    public void setCractCode(String cractCode) {
        this.cractCode = cractCode;
    }

    /**
     * cractOfficeNum and cractOfficeShort are separate fields despite sharing a description; each
     * is set and read on its own, and neither falls back to the other.
     */
    public String getCractOfficeNum() {
        return cractOfficeNum;
    }

    public void setCractOfficeNum(String cractOfficeNum) {
        this.cractOfficeNum = cractOfficeNum;
    }

    public String getCractUuid() {
        return cractUuid;
    }

    public void setCractUuid(String cractUuid) {
        this.cractUuid = cractUuid;
    }

    public String getCractPost() {
        return cractPost;
    }

    public String getCractName() {
        return cractName;
    }

    public String getCractVirtualNum() {
        return cractVirtualNum;
    }

    public String getCractEmail() {
        return cractEmail;
    }

    public String getCractOfficeShort() {
        return cractOfficeShort;
    }

    public String getCractCrorgUuid() {
        return cractCrorgUuid;
    }

    /**
     * The mobile number is named cractMobilePhone here but cractMobile in PeopleModel and
     * OrgAndAct, so copying between these classes must map the names by hand.
     */
    public String getCractMobilePhone() {
        return cractMobilePhone;
    }

    public void setCractPost(String cractPost) {
        this.cractPost = cractPost;
    }

    public void setCractName(String cractName) {
        this.cractName = cractName;
    }

    public void setCractVirtualNum(String cractVirtualNum) {
        this.cractVirtualNum = cractVirtualNum;
    }

    public void setCractEmail(String cractEmail) {
        this.cractEmail = cractEmail;
    }

    public void setCractOfficeShort(String cractOfficeShort) {
        this.cractOfficeShort = cractOfficeShort;
    }

    public void setCractCrorgUuid(String cractCrorgUuid) {
        this.cractCrorgUuid = cractCrorgUuid;
    }

    public void setCractMobilePhone(String cractMobilePhone) {
        this.cractMobilePhone = cractMobilePhone;
    }
}
