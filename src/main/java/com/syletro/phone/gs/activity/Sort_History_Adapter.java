/*
 * Turns a list of OrgAndAct records into list rows with a letter header, a name, a parent
 * organisation and a mobile number whose text is marked up against the current search string. The
 * list and the search text are set from outside, and getView reads both each time a row is drawn.
 * Header letters come from getAlpha and are shown only where a row's letter differs from the row
 * above, while the SectionIndexer lookups compare raw first characters of the code.
 */
package com.syletro.phone.gs.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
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

public class Sort_History_Adapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	/**
	 * Shared by getCount, getView and both index lookups; getCount reads its size, so a list must
	 * be in place before the widget asks for rows.
	 */
	List<OrgAndAct> listT = null;
	Bundle bundle;
	View view;
	String strSearch;
	int smswidth;
	int phWidth;
	int p, x = 0, y = 0;
	String strChar = "#";

	public Sort_History_Adapter(Context mContext) {
		this.mContext = mContext;
	}

	public List<OrgAndAct> getListt() {
		return listT;
	}

	public void setListt(List<OrgAndAct> listt) {
		this.listT = listt;
	}

	public String getStrSearch() {
		return strSearch;
	}

	public void setStrSearch(String strSearch) {
		this.strSearch = strSearch;
	}

	public void setStrSort(List<OrgAndAct> listt) {
		this.listT = listt;
	}

	/**
	 * 更新listview
	 * 
	 * @param listt
	 */
	public void updateListView(List<OrgAndAct> listt) {
		this.listT = listt;
		// Only this setter tells observers about the new list; setListt and setStrSort swap the
		// reference without a redraw.
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.listT.size();
	}

	public Object getItem(int position) {
		return listT.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		final OrgAndAct mOrgAndAct = listT.get(position);
		// Rows are inflated once and their views are cached in a ViewHolder tag; reused rows skip
		// findViewById and read the holder back.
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

		String strguide = getAlpha(mOrgAndAct.getCractCode());
		// getAlpha already yields a single character, so "xyz" gives "X" and a null code gives
		// "#".
		String currentStr = strguide.substring(0, 1).toUpperCase();

		// 首项或首字母与上一项不同时显示分类字母
		if (position == 0) {
			// Position 0 always shows its header, "#" included.
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(currentStr);

		} else {
			// A row that follows one with a null code shows its header letter unless it is also under "#".
			if (listT.get(position - 1).getCractCode() == null) {

				viewHolder.tvLetter.setVisibility(currentStr.equals("#") ? View.GONE : View.VISIBLE);
				viewHolder.tvLetter.setText(currentStr);
			} else {

				// The row above is compared by its section from getAlpha. For example, "abc"
				// then "Ade" both give "A", so the second header stays hidden.
				String previewStr = getAlpha(listT.get(position - 1).getCractCode());
				// previewStr is the full getAlpha result, also one character, so "abc" above "Ade"
				// compares "A" with "A" and hides this header.
				if (currentStr.equals(previewStr)) {
					viewHolder.tvLetter.setVisibility(View.GONE);
				} else {
					viewHolder.tvLetter.setVisibility(View.VISIBLE);
					viewHolder.tvLetter.setText(currentStr);
				}

			}

		}

		viewHolder.tvTitle.setText(this.listT.get(position).getCractName());
		viewHolder.tvchildtype.setText(this.listT.get(position).getParentOrg());
		if (mOrgAndAct.getCractMobile() != null
				&& !mOrgAndAct.getCractMobile().equals("")) {
			viewHolder.tvphone.setVisibility(View.VISIBLE);
			// A new Highlight is built for each row with a number and is given the number and the
			// current search text; its returned string is parsed as HTML, so any tags in it render
			// as styling.
			Highlight mhighlight = new Highlight();
			String key = mhighlight.contrastSameSpell(
					mOrgAndAct.getCractMobile(), this.strSearch);
			viewHolder.tvphone.setText(Html.fromHtml(key));
		} else {
			// Hiding the view on a missing number keeps a recycled row from showing a previous
			// row's number.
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
		// Returns the code's raw first character as an int, so "abc" gives 97 even though its
		// header shows "A"; a null code gives -1.
		String sortStr = listT.get(position).getCractCode();
		return sortStr != null ? sortStr.charAt(0) : -1;
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan that returns the first row whose code begins with exactly this character,
		// skipping null codes; section 66 finds "Bx" but not "bx", and no match returns -1.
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

	/**
	 * 提取英文的首字母，非英文字母用#代替
	 */
	private String getAlpha(String str) {
		String sortStr = null;
		// A null code, a blank code or one longer than 20 characters is put under "#".
		if (str == null||str.length()>20||str.trim().length()==0) {
			Log.i("getAlpha", "null");
			sortStr = "#";
		} else {
			Log.i("getAlpha", str.toString());
			// The code is trimmed and its first character is upper-cased, so " qr" gives "Q";
			// anything outside A to Z is replaced by "#".
			sortStr = str.trim().substring(0, 1).toUpperCase();
			if (sortStr.matches("[A-Z]")) {

			} else {
				sortStr = "#";
			}
		}
		return sortStr;

	}

	/**
	 * 判断putChar是否与strChar不同，不同则记录putChar并返回true
	 */
	private boolean IsGetAlpha(String putChar) {
		// Returns true and stores putChar only when it differs from the last stored letter, so the
		// answer depends on the order of earlier calls.
		Log.i("IsGetAlpha", putChar + "__________" + strChar);
		boolean isChange = true;
		if (putChar.equals(strChar)) {
			isChange = false;
		} else
        strChar = putChar;
		return isChange;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
