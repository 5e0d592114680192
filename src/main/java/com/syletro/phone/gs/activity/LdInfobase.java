/*
 * Holds a record's title, receive number and nested LdInstructions. togetJson fills it from an
 * "ldInfobase" object and the adapter reads it to display the row.
 */
package com.syletro.phone.gs.activity;

/**
 * 批办信息
 *
 */
public class LdInfobase {
	private String ldbaseReceiveno; // 收文标号
	private String ldbaseTitle; // 标题
	/**
	 * Filled only for selectType "3" replies whose ldInfobase contains ldInstructions.
	 */
	private LdInstructions ldInstructions;
	public String getLdbaseReceiveno() {
		return ldbaseReceiveno;
	}
	public void setLdbaseReceiveno(String ldbaseReceiveno) {
		this.ldbaseReceiveno = ldbaseReceiveno;
	}
	public String getLdbaseTitle() {
		return ldbaseTitle;
	}
	public void setLdbaseTitle(String ldbaseTitle) {
		this.ldbaseTitle = ldbaseTitle;
	}
	public LdInstructions getLdInstructions() {
		return ldInstructions;
	}
	public void setLdInstructions(LdInstructions ldInstructions) {
		this.ldInstructions = ldInstructions;
	}
}
