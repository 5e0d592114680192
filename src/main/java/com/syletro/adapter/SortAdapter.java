/*
 * Lists OrgAndAct records under letter headers and serves as a SectionIndexer for fast scrolling.
 * The caller supplies the list through setListt, setStrSort or updateListView; only updateListView
 * also refreshes the view. getView recycles rows through a holder tag and shows the name, the
 * parent org and the mobile number when one is present. A letter header appears only where a row's
 * letter differs from the previous row's, so the list must be sorted by that letter for each group
 * to get one header. The indexer methods work on the raw first character of getCractCode.
 */
package com.syletro.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.model.OrgAndAct;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer
{
	
	List<OrgAndAct> listT = null;
	View view;
	int p;
	int x = 0;// 手指按下时的X坐标  
	int y = 0;// 手指按下时的Y坐标

	private Context mContext;
	String strSearch;
	int smswidth;
	int phWidth;
	/**
	 * Last letter remembered by IsGetAlpha; starts as "#".
	 */
	String strChar = "#";
	Bundle bundle;
 
	public SortAdapter(Context mContext)

	{
		this.mContext = mContext;
	}

	public List<OrgAndAct> getListt() 
	{
		return listT;
	}

	public void setListt(List<OrgAndAct> lists)
	{
		this.listT = lists;
	}


	public String getStrSearch() 
	{
		return strSearch;
	}

	public void setStrSearch(String strSearch) 
	{
		this.strSearch = strSearch;
	}

	public void setStrSort(List<OrgAndAct> list) {
		this.listT = list;
	}

 

	public void updateListView(List<OrgAndAct> list) 
	{
		this.listT = list;
		this.notifyDataSetChanged();
	}

	public int getCount() 
	{
		// listT must be set before the list asks for its count.
		return this.listT.size();
	}

	public Object getItem(int position)
	{
		return listT.get(position);
	}

	public long getItemId(int position) 
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final OrgAndAct act = listT.get(position);
		ViewHolder viewHolder;
		  
		if (convertView == null) 
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item, null);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(com.example.TCLibrary.R.id.title);
			
			viewHolder.tvLetter = (TextView) convertView
					.findViewById(R.id.catalog);
			viewHolder.tvchildtype=(TextView) convertView.findViewById(R.id.tv_childtype);
			viewHolder.tvphone=(TextView) convertView.findViewById(R.id.tv_phone);
			
			
			convertView.setTag(viewHolder);
		} 
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 与上一项首字母不同时才显示分组字母
		    String codeString=getAlpha(act.getCractCode());
		    String firstLetter = codeString.substring(0, 1).toUpperCase();
			if(position==0)
			{
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(firstLetter);
			}else
			{
				// Recomputed from the previous record because a recycled holder carries no group
				// state.
				String firstLetterPre = getAlpha(listT.get(position - 1).getCractCode()).substring(0,1).toUpperCase();
				if (firstLetter.equals(firstLetterPre))
				{
					viewHolder.tvLetter.setVisibility(View.GONE);
				}
				else
				{
					viewHolder.tvLetter.setVisibility(View.VISIBLE);
					viewHolder.tvLetter.setText(firstLetter);
				}
				}
		
		viewHolder.tvTitle.setText(act.getCractName());
		viewHolder.tvchildtype.setText(act.getParentOrg());
		// Visibility is set both ways because a recycled row may still show the previous record's
		// number.
		if(act.getCractMobile()!=null&&!act.getCractMobile().equals("")){ 
		viewHolder.tvphone.setVisibility(View.VISIBLE);
		viewHolder.tvphone.setText(act.getCractMobile());
		}else{
			viewHolder.tvphone.setVisibility(View.GONE);
		}

		return convertView;
	}

	// 根据ListView的当前位置获取分类的首字母的Char ascii值
	public int getSectionForPosition(int position) 
	{
		// Uses the raw first character without trimming or upper-casing, so "alex" gives 97 while
		// its header shows "A". A null code gives -1.
		return listT.get(position).getCractCode() != null ? listT.get(
				position).getCractCode().charAt(0) : -1;
	}

	// 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	public int getPositionForSection(int section)
	{
		// Linear scan that returns the first row whose raw first character equals section, or -1
		// if none does. Section 65 ('A') therefore does not find "alex".
		for (int i = 0; i < getCount(); i++) {
			String sortStr = listT.get(i).getCractCode();
			if (sortStr != null) {
				char firstChar = sortStr.charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
 
		}

		return -1;
	}

	 
 
	private String getAlpha(String str) 
	{
		String sortStr="#";
		// The length limit applies to the untrimmed string, so 21 characters including spaces
		// already gives "#".
		if(str!=null&&str.trim().length()>0&&str.length()<=20)
		{
			Log.i("getAlpha", str.toString());
			// Leading spaces are trimmed first, so " bob" gives "B". A blank code gives "#".
			sortStr = str.trim().substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (!sortStr.matches("[A-Z]"))
			{
				sortStr =  "#";
			}
		}else
		{
			Log.i("getAlpha", "null");
			
		}

		return sortStr;
	}
	
	/**
	 * Returns true and remembers str when it differs from the last remembered letter, false on a
	 * repeat: "A", "A", "B" give true, false, true. Because strChar starts as "#", a first "#"
	 * returns false.
	 */
	private boolean IsGetAlpha(String str) 
	{
	
		Log.i("IsGetAlpha", str+"__________"+strChar);
		boolean bl = false;
		if(str.equals(strChar))
		{
			bl =  false;
		}else
		{
			strChar = str;
			bl =  true;
		}

		return bl;
	} 

	@Override
	public Object[] getSections() 
	{
		// No section label array is supplied.
		return null;
	}

	public static class ViewHolder 
	{
		TextView tvLetter;
		TextView tvTitle;
		TextView tvchildtype;
		TextView tvphone;
	}
}
