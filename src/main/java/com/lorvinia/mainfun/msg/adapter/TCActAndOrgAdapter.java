/*
 * Lists organization nodes from ActAndXiHUOrg models. Nodes whose type is "U" or "0" are drawn as
 * user rows, with a title line and message, mobile and virtual-number buttons. Any other type is
 * drawn as an organization row showing only its full name and the img_SS icon. The three buttons
 * open the chat activity or the phone dialer for the model captured when the row was bound.
 */
package com.lorvinia.mainfun.msg.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.TCLibrary.R;
import com.lorvinia.mainfun.msg.activity.ToChatActivity;
import com.lorvinia.modle.ActAndXiHUOrg;

import java.util.List;

/**
 * 组织架构填充Adapter
 */
public class TCActAndOrgAdapter extends BaseAdapter {
	List<ActAndXiHUOrg> list;

	public List<ActAndXiHUOrg> getList() {
		return list;
	}

	public void setList(List<ActAndXiHUOrg> list) {
		this.list = list;
	}

	LayoutInflater layoutInflater;
	/**
	 * Shared across getView calls: each call replaces it, so it refers only to the row being bound
	 * at that moment.
	 */
	ViewHolder vHolder;
	Context context;

	public TCActAndOrgAdapter(Context baseContext) {
		this.layoutInflater = (LayoutInflater) baseContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = baseContext;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ActAndXiHUOrg model = list.get(position);
		{
			// Views are looked up and listeners rebuilt on every call, recycled rows included, so
			// each listener captures this position's model.
			vHolder = new ViewHolder();
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.layout_tccontacts_act, null);

			}

			vHolder.tvActName = (TextView) convertView
					.findViewById(R.id.tv_ActName);
			vHolder.tv_job = (TextView) convertView.findViewById(R.id.tv_job);
			vHolder.img_SS = (ImageView) convertView.findViewById(R.id.img_SS);
			vHolder.img_xx = (ImageButton) convertView
					.findViewById(R.id.img_xx);
			vHolder.img_sj = (ImageButton) convertView
					.findViewById(R.id.img_sj);
			vHolder.img_dh = (ImageButton) convertView
					.findViewById(R.id.img_dh);
			convertView.setTag(vHolder);

			// 初始化监听事件
			vHolder.img_xx.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent in = new Intent(context, ToChatActivity.class);
					// The chat address is the lowercased account code plus a fixed suffix;
					// avatarid is passed empty.
					in.putExtra("friendName1", model.getCractCode()
							.toLowerCase() + "@chat.example");
					in.putExtra("receiveName", model.getCractName());
					in.putExtra("avatarid", "");
					context.startActivity(in);
				}
			});
			vHolder.img_sj.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dials only when the mobile number is non-empty, otherwise shows a short
					// no-number toast; ACTION_DIAL opens the dialer with the number filled in and
					// does not place the call.
					if (model.getCractMobile() != null
							&& !model.getCractMobile().equals("")) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:"
								+ model.getCractMobile()));
						context.startActivity(intent);
					} else {
						Toast.makeText(context, "暂无号码", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
			vHolder.img_dh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (model.getCractVirtualNum() != null
							&& !model.getCractVirtualNum().equals("")) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:"
								+ model.getCractVirtualNum()));
						context.startActivity(intent);
					} else {
						Toast.makeText(context, "暂无号码", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
		}
		if (model != null) {
			// Type 'U' or '0' gives a user row; the type must not be null because equals is called
			// on it.
			boolean isUser = model.getCmmNodeType().equals("U");
			if (isUser | model.getCmmNodeType().equals("0")) {
				vHolder.tvActName.setText(model.getCractName());
				vHolder.img_SS.setVisibility(View.GONE);
				vHolder.img_xx.setVisibility(View.VISIBLE);
				vHolder.tv_job.setVisibility(View.VISIBLE);

				if (model.getCractMobile() != null) {
					// A null value, empty text or the literal text 'null' all hide the mobile
					// button; the virtual number below follows the same rule.
					if (model.getCractMobile().equals("")
							| model.getCractMobile().equals("null")) {
						vHolder.img_sj.setVisibility(View.GONE);
					} else {
						vHolder.img_sj.setVisibility(View.VISIBLE);
					}
				} else {
					vHolder.img_sj.setVisibility(View.GONE);
				}

				if (model.getCractVirtualNum() != null) {
					if (model.getCractVirtualNum().equals("")
							| model.getCractVirtualNum().equals("null")) {
						vHolder.img_dh.setVisibility(View.GONE);
					} else {
						vHolder.img_dh.setVisibility(View.VISIBLE);
					}
				} else {
					vHolder.img_dh.setVisibility(View.GONE);
				}

				// Missing titles, in the same three forms, fall back to the tszwzw string
				// resource.
				if (model.getCractFullName() != null) {
					if (model.getCractFullName().equals("null")
							| model.getCractFullName().equals("")) {
						vHolder.tv_job.setText(context
								.getString(R.string.tszwzw));
					} else {
						vHolder.tv_job.setText(model.getCractFullName());
					}
				} else {
					vHolder.tv_job.setText(context
							.getString(R.string.tszwzw));
				}

			} else {
				// Organization rows hide the title line and every action button, which a recycled
				// user row may have shown.
				vHolder.tvActName.setText(model.getCrorgFullName());
				vHolder.img_SS.setVisibility(View.VISIBLE);
				vHolder.tv_job.setVisibility(View.GONE);

				vHolder.img_dh.setVisibility(View.GONE);
				vHolder.img_sj.setVisibility(View.GONE);
				vHolder.img_xx.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView tvActName; // 账号名
		public TextView tv_job; // 职称
		public ImageView img_SS; // 图标1
		public ImageButton img_xx; // 信息
		public ImageButton img_sj; // 手机
		public ImageButton img_dh; // 电话号码

	}
}
