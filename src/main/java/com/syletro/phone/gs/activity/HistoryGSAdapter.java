/*
 * Lists call-history entries with the contact name and organisation, each with a delete icon.
 * Deleting goes through the static dateBaseHelper on HistoryGSFragment, then replaces the content
 * area with a new HistoryGSFragment to rebuild the list. That step casts the context to
 * MainfGSActivity, so the adapter must be created from that activity.
 */
package com.syletro.phone.gs.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.phone.yh.model.DialModel;

import java.util.List;

public class HistoryGSAdapter extends BaseAdapter {
	LayoutInflater layoutInflater; // 载入图形
	List<DialModel> list;
	View view;
	Context context;
	ViewHolder vHolder;

	public List<DialModel> getList() {
		return list;
	}

	public void setList(List<DialModel> list) {
		this.list = list;
	}

	public HistoryGSAdapter(Context context) {
		// 得到LayoutInflater对象用来导入历史通话记录列表Item的布局
		layoutInflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	public int getCount() {
		// Before setList is called the list is null, and the adapter shows no rows.
		return (null == list) ? 0 : list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final DialModel model = list.get(position);
		// Every call inflates a fresh row and ignores convertView; the holder is only stored as
		// the view's tag.
		vHolder = new ViewHolder();
		View view = layoutInflater.inflate(R.layout.layout_history_act, null);
		vHolder.tvActName = (TextView) view.findViewById(R.id.tv_ActName);
		vHolder.tvActOrg = (TextView) view.findViewById(R.id.tv_ActOrg);
		vHolder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		vHolder.iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row is deleted by its contact id and its position in the list.
				Boolean b = HistoryGSFragment.dateBaseHelper
						.dailDelete(model.getCrActAndOrgUnid(), position);
				// A new fragment replaces the current one in FL_Content and is added to the back
				// stack, so the list is reloaded from the database.
				HistoryGSFragment FragmentHistory = new HistoryGSFragment();
				((MainfGSActivity) context).getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.FL_Content, FragmentHistory,
								"Fragmentdail").addToBackStack(null).commit();
			}
		});
		view.setTag(vHolder);
		// A null entry leaves the row's texts as the layout defines them.
		if (model != null) {
			vHolder.tvActName.setText(model.getCrActAndOrgName());
			vHolder.tvActOrg.setText(model.getCrOrgName());
		}
		return view;
	}

	public class ViewHolder {
		public TextView tvActOrg;
		public TextView tvActName;
		public ImageView iv_delete;
		public RelativeLayout layout_Phone, layout_chose;
	}
}
