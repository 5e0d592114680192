/*
 * Maps one dial record to an ORMLite table with name, phone, type, contact code, record time and
 * department name. Each of these is a String column, and crActAndOrgUnid is the generated id. The
 * class is Serializable so a record can move as a single object, and its accessors do no checks.
 */
package com.syletro.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class DialModel implements Serializable{
    /**
     * generatedId = true hands this id column to ORMLite, so setCrActAndOrgUnid is not how new
     * rows get their key.
     */
    @DatabaseField(generatedId = true)
    private String crActAndOrgUnid;

    /**
     * 名称
     */
    @DatabaseField
    private String crActAndOrgName;
    /**
     * 电话
     */
    @DatabaseField
    private String crActAndOrgMoblie;

    /**
     * 类型
     */
    @DatabaseField
    private String crActAndOrgType;

    /**
     * 联系人编号
     */
    @DatabaseField
    private String cractCode;

    /**
     * 记录时间
     */
    @DatabaseField
    private String crdialTitme;
    /**
     * 部门名称
     */
    @DatabaseField
    private String crOrgName;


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

    /**
     * Type is free text, and the class does not limit it to any set of values.
     */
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
     * The record time is text, so ordering entries by it is a string comparison. That follows time
     * order only when every value has the same fixed-width layout.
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
