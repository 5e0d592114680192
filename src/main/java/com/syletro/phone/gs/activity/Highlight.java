/*
 * Builds HTML strings that wrap the text matched by a search in a red font tag, for two kinds of
 * match.
 */
package com.syletro.phone.gs.activity;

public class Highlight {
	
	/**
	 * 文字染色相同拼音
	 * @param strorgorac 正常拼音
	 * @param getEditString 编辑框输入的
	 */
	public String contrastSameSpell(String strorgorac,String getEditString){
		String getcolorstr = "<font color=\"#ff0000\">" + getEditString + "</font>";
		// Every occurrence is wrapped; for example zhangsan with input an becomes zh, then red an,
		// then gs, then red an.
		strorgorac = strorgorac.replace(getEditString, getcolorstr);
		return strorgorac;
	}

	
	/**	
	 *  文字染色拼音缩写     
     * @param actAdnOrgName 正常名称
     * @param pySz 拼音缩写
     * @param edtTxt edittext输入的内容
     */
     public String contarstPySz(String actAdnOrgName, String pySz,String edtTxt){
    	String tempStr;
    	// The match is found in the initials string, and the name characters at the same positions
    	// are coloured, one character per initial.
    	int intleng = pySz.indexOf(edtTxt);
    	// The single ampersand evaluates both sides; the second rules out input longer than the
    	// name.
    	boolean matched = (intleng != -1) & !(actAdnOrgName.length() < edtTxt.length());  
    	if (matched) {
    		// For the name 张三丰, initials zsf and input sf, the index is 1, so 三丰 is wrapped and 张
    		// stays plain.
    		tempStr = actAdnOrgName.substring(0, intleng) + "<font color=\"#ff0000\">" + actAdnOrgName.substring(intleng, edtTxt.length() + intleng) + "</font>" + actAdnOrgName.substring(edtTxt.length() + intleng);
		} else {
			tempStr = actAdnOrgName;
		}
    	return tempStr;
     }
	

}
