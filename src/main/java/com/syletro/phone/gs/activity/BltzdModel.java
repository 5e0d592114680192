/*
 * Holds the fields of one leader-information feedback record as mutable properties. Each string
 * field and each of the three nested objects has a plain getter and setter that store and return
 * the value unchanged, with no validation, copying or defaults. Any field whose setter is never
 * called stays null. Nothing in the class ties fields to one another, so keeping them consistent
 * is left to whoever fills the object.
 */
package com.syletro.phone.gs.activity;

/**
 * 领导信息填报信息反馈单
 */
public class BltzdModel {
	/**
	 * 领导信息
	 */
  private String ldbaseTitle;//标题

  private String ldbaseReceiveno;//来文查文编号

  private String ldunReceiveno;//来文登记编号

  private String ldunType;//来文类型

  private String ldunYear; //年度

  private String ldunLinktel;//联系电话

  private String ldunLinkfax;//传真

  private String ldunLinkman;//联系人

  private String ldunUndertakename;

  private String ldunItemuuid;//领导信息UUID

  private String ldunLeader;


  /**
   * The nested objects are kept by reference: the setter stores the instance it is given and the
   * getter returns that same instance, so later changes to it are visible through this model.
   */
  private LdInfobase ldInfobase;

  private LdInstructions ldInstructions;

  private LdSecretaryconfig ldSecretaryconfig;

	public LdInstructions getLdInstructions() {
		return ldInstructions;
	}

	public void setLdInstructions(LdInstructions ldInstructions) {
		this.ldInstructions = ldInstructions;
	}

	public String getLdbaseTitle() {
		return ldbaseTitle;
	}

	public void setLdbaseTitle(String ldbaseTitle) {
		this.ldbaseTitle = ldbaseTitle;
	}

	public String getLdbaseReceiveno() {
		return ldbaseReceiveno;
	}

	public void setLdbaseReceiveno(String ldbaseReceiveno) {
		this.ldbaseReceiveno = ldbaseReceiveno;
	}

	public LdSecretaryconfig getLdSecretaryconfig() {
		return ldSecretaryconfig;
	}

	public void setLdSecretaryconfig(LdSecretaryconfig ldSecretaryconfig) {
		this.ldSecretaryconfig = ldSecretaryconfig;
	}

	public String getLdunItemuuid() {
		return ldunItemuuid;
	}

	/**
	 * The UUID is stored as plain text; its format and uniqueness are not checked here.
	 */
	public void setLdunItemuuid(String ldunItemuuid) {
		this.ldunItemuuid = ldunItemuuid;
	}

	public String getLdunLinktel() {
		return ldunLinktel;
	}

	public void setLdunLinktel(String ldunLinktel) {
		this.ldunLinktel = ldunLinktel;
	}

	public String getLdunLinkfax() {
		return ldunLinkfax;
	}

	public void setLdunLinkfax(String ldunLinkfax) {
		this.ldunLinkfax = ldunLinkfax;
	}

	public String getLdunLinkman() {
		return ldunLinkman;
	}

	public void setLdunLinkman(String ldunLinkman) {
		this.ldunLinkman = ldunLinkman;
	}

	public String getLdunUndertakename() {
		return ldunUndertakename;
	}

	public void setLdunUndertakename(String ldunUndertakename) {
		this.ldunUndertakename = ldunUndertakename;
	}

	public String getLdunLeader() {
		return ldunLeader;
	}

	public void setLdunLeader(String ldunLeader) {
		this.ldunLeader = ldunLeader;
	}

	public LdInfobase getLdInfobase() {
		return ldInfobase;
	}

	public void setLdInfobase(LdInfobase ldInfobase) {
		this.ldInfobase = ldInfobase;
	}

	public String getLdunType() {
		return ldunType;
	}

	public void setLdunType(String ldunType) {
		this.ldunType = ldunType;
	}

	public String getLdunReceiveno() {
		return ldunReceiveno;
	}

	public void setLdunReceiveno(String ldunReceiveno) {
		this.ldunReceiveno = ldunReceiveno;
	}

	public String getLdunYear() {
		return ldunYear;
	}

	/**
	 * The year is kept as text, so no range or format check applies and any string, including an
	 * empty one, is stored as given.
	 */
	public void setLdunYear(String ldunYear) {
		this.ldunYear = ldunYear;
	}
}
