/*
 * Backs an alphabetical list of OrgAndAct entries with letter headers and SectionIndexer lookups.
 * setListt, setStrSort and updateListView all replace listT, but only updateListView also calls
 * notifyDataSetChanged. getView reuses rows through a ViewHolder tag and shows a letter header
 * only when a row's letter, taken from getAlpha, differs from the previous row's.
 * getSectionForPosition and getPositionForSection instead use the raw first character of the code,
 * so their sections are character values rather than getAlpha letters.
 */
package com.syletro.phone.yh.adapter;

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
import com.syletro.phone.yh.model.OrgAndAct;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {

	List<OrgAndAct> listT = null;
	int p;
	int x = 0;
	int y = 0;
	String strChar = "#";
	int smswidth;
	int phWidth;
	View view;
	Bundle bundle;
	String strSearch;
	private Context mContext;

	public SortAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 获得数据
	 * 
	 * @return
	 */
	public List<OrgAndAct> getListt() {
		return listT;
	}

	/**
	 * 给集合赋值
	 * 
	 * @param listt
	 */
	public void setListt(List<OrgAndAct> listt) {
		this.listT = listt;
	}

	public String getStrSearch() {
		return strSearch;
	}

	public void setStrSearch(String strSearch) {
		this.strSearch = strSearch;
	}

	/**
	 * 获取字符数据
	 * 
	 * @param list
	 */
	public void setStrSort(List<OrgAndAct> list) {
		this.listT = list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<OrgAndAct> list) {
		this.listT = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		// listT must be set before the list asks for rows; there is no null check here.
		return this.listT.size();
	}

	public Object getItem(int position) {
		return listT.get(position);
	}

	public long getItemId(int position) {
		// Row ids are just positions, so they change when the list is replaced.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final OrgAndAct act = listT.get(position);
		ViewHolder viewHolder = null;
		// Only a new row is inflated and given a holder; a recycled row brings its holder back
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item,
					null);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(com.example.TCLibrary.R.id.title);
			viewHolder.tvLetter = (TextView) convertView
					.findViewById(R.id.catalog);
			viewHolder.tvchildtype = (TextView) convertView
					.findViewById(R.id.tv_childtype);
			viewHolder.tvphone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 根据position获取分类的首字母
		String codeString = getAlpha(act.getCractCode());
		String first = codeString.substring(0, 1).toUpperCase();
		// 第一项总是显示首字母
		if (position == 0) {

			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(first);
		} else {

			// A "#" row that follows one with a null code never shows a header.
			if (listT.get(position - 1).getCractCode() == null && "#".equals(first)) {
				viewHolder.tvLetter.setVisibility(View.GONE);
			} else {
				// 判断上一位的cractCode是否与当前的是同一个,
				String prefirst = getAlpha(listT.get(position - 1).getCractCode());
				// 如果上一行的首字母是一样的就不显示
				if (first.equals(prefirst)) {
					viewHolder.tvLetter.setVisibility(View.GONE);
				} else {
					viewHolder.tvLetter.setVisibility(View.VISIBLE);
					viewHolder.tvLetter.setText(first);
				}
			}
		}

		viewHolder.tvTitle.setText(act.getCractName());
		viewHolder.tvchildtype.setText(act.getParentOrg());

		// The phone line appears only for a non-null, non-empty mobile number; otherwise it is
		// removed from the layout.
		if (act.getCractMobile() != null && !act.getCractMobile().equals("")) {
			viewHolder.tvphone.setVisibility(View.VISIBLE);
			viewHolder.tvphone.setText(act.getCractMobile());

		} else {
			viewHolder.tvphone.setVisibility(View.GONE);
		}

		return convertView;

	}

	public static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tvchildtype;
		TextView tvphone;

	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		if (listT.get(position).getCractCode() != null) {
			// Returns the character value of the code's first character, without case folding. For
			// example, "abc" gives 97 and "Abc" gives 65, while a null code gives -1.
			return listT.get(position).getCractCode().charAt(0);
		} else {
			return -1;
		}

	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan from the top that returns the first row whose code starts with that exact
		// character, skipping null codes. It returns -1 if none matches, so section 97 finds the
		// first code starting with lowercase 'a'.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = listT.get(i).getCractCode();
			if (sortStr != null) {
				char firstChar = sortStr.charAt(0);
				if (firstChar == section) {
					return i;
				}
			} else {
				continue;
			}

		}
		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * 
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		String sortStr = "#";
		// A null, blank or over-20-character code becomes "#". Otherwise the trimmed first letter
		// is upper-cased, so " li" gives "L" and "3x" gives "#".
		if (str != null && str.trim().length() > 0 && str.length() <= 20) {
			Log.i("getAlpha", str.toString());
			sortStr = str.trim().substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (!sortStr.matches("[A-Z]")) {
				sortStr = "#";
			}
		} else {
			Log.i("getAlpha", "null");
		}
		return sortStr;
	}

	/**
	 * Returns true only when str differs from the last value stored in strChar, and then stores
	 * it. Starting from "#", the calls "#", "A", "A", "B" return false, true, false, true.
	 */
	private boolean IsGetAlpha(String str) {
		boolean istrue = false;
		Log.i("IsGetAlpha", str + "__________" + strChar);
		if (str.equals(strChar)) {
			istrue = false;
		} else {
			strChar = str;
			istrue = true;
		}
		return istrue;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
