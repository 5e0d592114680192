/*
 * Plain data holder that keeps three string values and one LdInfobase reference, with a getter and
 * setter for each that store and return values unchanged.
 */
package com.syletro.phone.gs.activity;

public class Undatepage {
	private String ldunSenddate;
	private String ldunLeader;
	/**
	 * The setter keeps the given LdInfobase reference, so the holder and the caller share the same
	 * object.
	 */
	private LdInfobase ldInfobase;
	private String ldunUndertakename;

	public String getLdunSenddate() {
		return ldunSenddate;
	}

	public void setLdunSenddate(String ldunSenddate) {
		this.ldunSenddate = ldunSenddate;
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
	public String getLdunUndertakename() {
		return ldunUndertakename;
	}

	public void setLdunUndertakename(String ldunUndertakename) {
		this.ldunUndertakename = ldunUndertakename;
	}
	
	

}
