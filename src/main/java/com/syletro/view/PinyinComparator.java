package com.syletro.view;

import com.syletro.phone.yh.model.OrgAndAct;

import java.util.Comparator;

/**
 * 此处获取拼音排序为#的放在列表底部， @ 排在列表顶部
 * 
 * 
 */
public class PinyinComparator implements Comparator<OrgAndAct>{

	@Override
	public int compare(OrgAndAct o1, OrgAndAct o2) {
		
		// "@" sorts to the top and "#" to the bottom. Null items or codes sort first.
		boolean n1 = o1==null||o1.getCractCode()==null, n2 = o2==null||o2.getCractCode()==null;
		if(n1||n2){
			return n1==n2?0:(n1?-1:1);
		}
		if(o1.getCractCode().equals(o2.getCractCode())){
			return 0;
		}
		if(o1==null||o1.getCractCode()==null||o2==null||o2.getCractCode()==null||o1.getCractCode().equals("@")||o2.getCractCode().equals("#")){
			return -1;
		}else if(o1.getCractCode().equals("#")||o2.getCractCode().equals("@")){
			return 1;
		}else{
			return o1.getCractCode().compareTo(o2.getCractCode());
		}
	}

}
