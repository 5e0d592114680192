/*
 * Holds the leader name that togetJson reads from "ldSecretaryconfig" and the adapter puts in
 * front of the receive number.
 */
package com.syletro.phone.gs.activity;

public class LdSecretaryconfig {
	private String ldsecLeadername; //姓名

	public String getLdsecLeadername() {
		return ldsecLeadername;
	}

	public void setLdsecLeadername(String ldsecLeadername) {
		this.ldsecLeadername = ldsecLeadername;
	}
	 
}
