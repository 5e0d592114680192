/*
 * Plain data holder that carries one record's values through pairs of getters and setters. Each
 * setter stores its argument as given, with no check, trim or copy, so null is accepted. A getter
 * returns exactly what was last set, or null if nothing was. Most values are strings, including
 * the date fields, so their format is whatever the caller supplied. Four fields refer to other
 * objects (LdInfobase, LdSecretaryconfig, LdInstructions, Undatepage), and these are shared with
 * the caller rather than copied.
 */
package com.syletro.phone.gs.activity;

//装数据的Entity类
public class DataInfo {
		private String fileName;
		/**
		 * selectType is free text; this class defines no allowed values for it and does not use it
		 * to choose which other fields are filled.
		 */
		private String selectType;
		private String ldbaseTitle;
		/**
		 * Object fields hold references. Changing the object returned by a getter also changes
		 * what this holder returns afterwards.
		 */
		private LdInfobase ldInfobase;
		private LdSecretaryconfig ldSecretaryconfig;
		private LdInstructions ldInstructions;
		private Undatepage undatepage;
		private String ldbaseReceiveno;
		/**
		 * Date values are kept as strings, so no parsing, validation or ordering is done here.
		 */
		private String ldhzdCdate;
	    private String ldhzdContent;
	    private String ldhzdLxld;
	    private String ldhzdLxr;
	    private String ldhzdRdate;
	    /**
	     * Mobile and phone are stored separately, and nothing here fills one from the other.
	     */
	    private String ldhzdMobile;
	    private String ldhzdOperatorname;
		private String ldhzdPhone;
		/**
		 * uuid is a plain string; this class neither generates it nor checks that it is unique.
		 */
		private String uuid;
		private String ldunType;
		private String ldunLeader;
		public String getFileName() {
			return fileName;
		}
		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
		public String getLdhzdOperatorname() {
			return ldhzdOperatorname;
		}
		public void setLdhzdOperatorname(String ldhzdOperatorname) {
			this.ldhzdOperatorname = ldhzdOperatorname;
		}
		public String getLdhzdCdate() {
			return ldhzdCdate;
		}
		public void setLdhzdCdate(String ldhzdCdate) {
			this.ldhzdCdate = ldhzdCdate;
		}
		public String getLdhzdContent() {
			return ldhzdContent;
		}
		public void setLdhzdContent(String ldhzdContent) {
			this.ldhzdContent = ldhzdContent;
		}
		public String getLdhzdLxld() {
			return ldhzdLxld;
		}
		public void setLdhzdLxld(String ldhzdLxld) {
			this.ldhzdLxld = ldhzdLxld;
		}
		public String getLdhzdMobile() {
			return ldhzdMobile;
		}
		public void setLdhzdMobile(String ldhzdMobile) {
			this.ldhzdMobile = ldhzdMobile;
		}
		public String getLdhzdLxr() {
			return ldhzdLxr;
		}
		public void setLdhzdLxr(String ldhzdLxr) {
			this.ldhzdLxr = ldhzdLxr;
		}
		public String getLdhzdPhone() {
			return ldhzdPhone;
		}
		public void setLdhzdPhone(String ldhzdPhone) {
			this.ldhzdPhone = ldhzdPhone;
		}
		public Undatepage getUndatepage() {
			return undatepage;
		}
		public void setUndatepage(Undatepage undatepage) {
			this.undatepage = undatepage;
		}
		public String getSelectType() {
			return selectType;
		}
		public void setSelectType(String selectType) {
			this.selectType = selectType;
		}
		public LdInstructions getLdInstructions() {
			return ldInstructions;
		}
		public void setLdInstructions(LdInstructions ldInstructions) {
			this.ldInstructions = ldInstructions;
		}
		public String getLdhzdRdate() {
			return ldhzdRdate;
		}
		public void setLdhzdRdate(String ldhzdRdate) {
			this.ldhzdRdate = ldhzdRdate;
		}
		public String getLdbaseTitle() {
			return ldbaseTitle;
		}
		public void setLdbaseTitle(String ldbaseTitle) {
			this.ldbaseTitle = ldbaseTitle;
		}
		public LdInfobase getLdInfobase() {
			return ldInfobase;
		}
		public void setLdInfobase(LdInfobase ldInfobase) {
			this.ldInfobase = ldInfobase;
		}
		public LdSecretaryconfig getLdSecretaryconfig() {
			return ldSecretaryconfig;
		}
		public void setLdSecretaryconfig(LdSecretaryconfig ldSecretaryconfig) {
			this.ldSecretaryconfig = ldSecretaryconfig;
		}
		public String getLdbaseReceiveno() {
			return ldbaseReceiveno;
		}
		public void setLdbaseReceiveno(String ldbaseReceiveno) {
			this.ldbaseReceiveno = ldbaseReceiveno;
		}
		public String getUuid() {
			return uuid;
		}
		public void setUuid(String uuid) {
			this.uuid = uuid;
		}
		public String getLdunType() {
			return ldunType;
		}
		public void setLdunType(String ldunType) {
			this.ldunType = ldunType;
		}
		public String getLdunLeader() {
			return ldunLeader;
		}
		/**
		 * As with every setter in this class, the last call wins and no other field changes with
		 * it.
		 */
		public void setLdunLeader(String ldunLeader) {
			this.ldunLeader = ldunLeader;
		}
}
