/*
 * Shows a list of ActAndXiHUOrg records as rows built from R.layout.layout_tccontacts_act. setList
 * supplies the data that getCount and getView read. For each row, getView finds the row's views,
 * wires two dial actions to that row's record, and fills the name and numbers according to the
 * record's node type. Tapping tvActOrg opens the dialer with the record's mobile number, and
 * tapping tvActduanhao opens it with the virtual number.
 */
package com.lorvinia.mainfun.msg.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.TCLibrary.R;
import com.lorvinia.modle.ActAndXiHUOrg;

import java.util.List;

public class TCContactsActAdapter extends BaseAdapter {
	/**
	 * Stays null until setList is called; getCount reports zero rows while it is null.
	 */
	public List<ActAndXiHUOrg> list;
	ViewHolder vHolder;
	View vsave;
	View vthousave;
	LayoutInflater layoutInflater;
	Context context;

	public List<ActAndXiHUOrg> getList() {
		return list;
	}

	public void setList(List<ActAndXiHUOrg> list) {
		this.list = list;
	}

	public TCContactsActAdapter(Context context) {
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ActAndXiHUOrg model = list.get(position);
		vsave = null;
		vthousave = null;
		vHolder = new ViewHolder();
		// A recycled row is reused as passed, but the lookups below run on every call, so each
		// row's views are found again and bound afresh.
		if (v == null) {
			v = layoutInflater.inflate(R.layout.layout_tccontacts_act, null);
		}
		vHolder.tvActName = (TextView) v.findViewById(R.id.tv_ActName);
		vHolder.tvActOrg = (TextView) v.findViewById(R.id.tv_ActOrg);
		vHolder.tv_job = (TextView) v.findViewById(R.id.tv_job);
		vHolder.tv_Actnum = (TextView) v.findViewById(R.id.tv_Actnum);

		vHolder.tvActduanhao = (TextView) v.findViewById(R.id.tv_Actduanhao);
		vHolder.img_SS = (ImageView) v.findViewById(R.id.img_SS);

		v.setTag(vHolder);

		// The listener captures this position's model and is set again on every call, so a
		// recycled row dials the record it now shows, not the one it showed before.
		vHolder.tvActOrg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.DIAL");
				// ACTION_DIAL opens the dialer with "tel:" plus the number filled in; it does not
				// place the call.
				intent.setData(Uri.parse("tel:"
						+ model.getCractMobile()));
				context.startActivity(intent);
			}
		});

		vHolder.tvActduanhao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.DIAL");
				intent.setData(Uri.parse("tel:"
						+ model.getCractVirtualNum()));
				context.startActivity(intent);
			}
		});
 
		if (model != null) {
			// getCmmNodeType must be non-null here. Type "U" shows the actor name and hides
			// img_SS, and any other type shows the organisation's full name and shows img_SS.
			if (model.getCmmNodeType().equals("U")) {
				vHolder.tvActName.setText(model.getCractName());
				vHolder.img_SS.setVisibility(View.GONE);
			} else {
				vHolder.tvActName.setText(model.getCrorgFullName());
				vHolder.img_SS.setVisibility(View.VISIBLE);
			}

			// Both a real null and the literal text "null" count as no number and hide the view.
			// Visibility is set in both branches because a recycled row keeps its old state.
			if (model.getCractVirtualNum() != null
					&& !model.getCractVirtualNum().equals("null")) {
				vHolder.tvActduanhao.setVisibility(View.VISIBLE);
				vHolder.tvActduanhao.setText(model.getCractVirtualNum());
			} else {
				vHolder.tvActduanhao.setVisibility(View.GONE);
			} 
			// The office number follows the same rule as the virtual number above.
			if (model.getCractOfficeNum() != null
					&& !model.getCractOfficeNum().equals("null")) {
				vHolder.tv_Actnum.setVisibility(View.VISIBLE);
				vHolder.tv_Actnum.setText(model.getCractOfficeNum());
			} else {
				vHolder.tv_Actnum.setVisibility(View.GONE);
			}

		}
		return v;

	}

	/**
	 * Holds the looked-up row views and is stored as the row's tag; getView builds a new one on
	 * every call.
	 */
	public class ViewHolder {
		public TextView tvActName;
		public TextView tvActOrg;
		public TextView tvActduanhao;
		public TextView tv_job;
		public TextView tv_Actnum;
		ImageView img_SS;

	}
}
