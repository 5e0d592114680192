/*
 * Plain holder for one saved contact entry made of nine String fields behind getters and setters.
 * It carries no ORMLite annotations and does not implement Serializable, so it is neither mapped
 * to a table nor serialized by this class itself.
 */
package com.syletro.model;

/**
 * 收藏的通讯录对象
 *
 */
public class CollectModel {

    private String collectUuid;//收藏Id
    private String collectParentUuid;//父部门Id
    private String collectPost; //职位
    private String collectName;// 收藏名称
    private String collectMobile;//手机号
    private String collectEmail;//邮箱
    private String collectOffice;//短号
    private String collectFirstSpell;//名称首字母拼音
    private String collectParent;//所属部门

    /**
     * Getters return fields as stored; nothing is trimmed, defaulted or null-checked.
     */
    public String getCollectUuid() {
        return collectUuid;
    }

    public String getCollectParentUuid() {
        return collectParentUuid;
    }

    public String getCollectPost() {
        return collectPost;
    }

    public String getCollectName() {
        return collectName;
    }

    public String getCollectMobile() {
        return collectMobile;
    }

    public String getCollectEmail() {
        return collectEmail;
    }

    public String getCollectOffice() {
        return collectOffice;
    }

    /**
     * The initials are whatever was set. They are not derived from collectName, so the two can
     * disagree if one is changed alone.
     */
    public String getCollectFirstSpell() {
        return collectFirstSpell;
    }

    public String getCollectParent() {
        return collectParent;
    }

    /**
     * Setters accept any value, including null or empty, with no check that collectParentUuid and
     * collectParent describe the same department.
     */
    public void setCollectUuid(String collectUuid) {
        this.collectUuid = collectUuid;
    }

    public void setCollectParentUuid(String collectParentUuid) {
        this.collectParentUuid = collectParentUuid;
    }

    public void setCollectPost(String collectPost) {
        this.collectPost = collectPost;
    }

    public void setCollectName(String collectName) {
        this.collectName = collectName;
    }

    public void setCollectMobile(String collectMobile) {
        this.collectMobile = collectMobile;
    }

    public void setCollectEmail(String collectEmail) {
        this.collectEmail = collectEmail;
    }

    public void setCollectOffice(String collectOffice) {
        this.collectOffice = collectOffice;
    }

    public void setCollectFirstSpell(String collectFirstSpell) {
        this.collectFirstSpell = collectFirstSpell;
    }

    public void setCollectParent(String collectParent) {
        this.collectParent = collectParent;
    }

}
