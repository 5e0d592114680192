/*
 * Plain holder for one person in a list: code, name, mobile, email, department id and text, unid,
 * office number, post and virtual number, all Strings. It is not mapped by ORMLite and does not
 * implement Serializable. Each getter and setter reads or writes its field directly.
 */
package com.syletro.model;

public class PeopleModel {
    private String cractCode;//编码
    private String cractName;//姓名
    private String cractMobile; //手机号
    private String cractEmail;//通知邮箱
    /**
     * The department id and the department text below are held separately, so setting one leaves
     * the other unchanged.
     */
    private String cractCrorgUuid;
    private String cractdepartment;
    private String cractUnid;//标识
    private String cractOfficeNum;
    private String cractPost;
    public String getCractVirtualNum() {
        return cractVirtualNum;
    }

    public String getCractPost() {
        return cractPost;
    }

    public String getCractOfficeNum() {
        return cractOfficeNum;
    }

    /**
     * Where this field is declared among the methods has no effect; getCractVirtualNum above reads
     * it all the same.
     */
    private String cractVirtualNum;

    public void setCractVirtualNum(String cractVirtualNum) {
        this.cractVirtualNum = cractVirtualNum;
    }

    public void setCractPost(String cractPost) {
        this.cractPost = cractPost;
    }

    public void setCractOfficeNum(String cractOfficeNum) {
        this.cractOfficeNum = cractOfficeNum;
    }

    /**
     * Getters return values exactly as set, with null for any field that was never assigned.
     */
    public String getCractName() {
        return cractName;
    }

    public String getCractMobile() {
        return cractMobile;
    }

    public String getCractEmail() {
        return cractEmail;
    }

    public String getCractCrorgUuid() {
        return cractCrorgUuid;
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

    public void setCractCrorgUuid(String cractCrorgUuid) {
        this.cractCrorgUuid = cractCrorgUuid;
    }

    public String getCractdepartment() {
        return cractdepartment;
    }

    public void setCractdepartment(String cractdepartment) {
        this.cractdepartment = cractdepartment;
    }

    public String getCractCode() {
        return cractCode;
    }

    public String getCractUnid() {
        return cractUnid;
    }

    public void setCractCode(String cractCode) {
        this.cractCode = cractCode;
    }

    public void setCractUnid(String cractUnid) {
        this.cractUnid = cractUnid;
    }

}
