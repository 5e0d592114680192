/*
 * Binds DataInfo items to rows built from one of two layouts. Items that have an ldhzdRdate use
 * inspection_item1 to show a title and a date. All other items use inspection_item to show a
 * number, title, state and date. These come from the nested ldInfobase when ldunLeader is set, and
 * from flat fields otherwise. A recycled row is reused only if its ViewHolder holds the fields for
 * the layout that is needed. setList must be called before the list view asks for getCount.
 */
package com.syletro.phone.gs.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;

import java.util.List;

public class InspectionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<DataInfo> list;

	public List<DataInfo> getList() {
		return list;
	}

	public void setList(List<DataInfo> list) {
		this.list = list;
	}

	public InspectionAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the row id.
		return position;
	}

	/**
	 * Shared across calls to getView and valid only within one call.
	 */
	private ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (list.get(position).getLdhzdRdate() != null) {
			// A holder from the other layout has psbt set to null, so checking psbt tells whether
			// the recycled view can be reused here.
			if (convertView == null || ((ViewHolder) convertView.getTag()).psbt == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.inspection_item1, null);
				holder.psbt = (TextView) convertView.findViewById(R.id.psbt);
				holder.psfkrq = (TextView) convertView.findViewById(R.id.psfkrq);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.psbt.setText(list.get(position).getLdInfobase().getLdbaseTitle());
			holder.psfkrq.setText(list.get(position).getLdhzdRdate());
		} else {
			// The same check in reverse: a holder built for inspection_item1 has bianhao set to
			// null and forces a fresh inflate.
			if (convertView == null || ((ViewHolder) convertView.getTag()).bianhao == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.inspection_item, null);
				holder.bianhao = (TextView) convertView
						.findViewById(R.id.bianhao);
				holder.biaoti = (TextView) convertView.findViewById(R.id.biaoti);
				holder.zhuangtai = (TextView) convertView
						.findViewById(R.id.zhuangtai);
				holder.shijian = (TextView) convertView
						.findViewById(R.id.shijian);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list.get(position).getLdunLeader() != null) {
				// The number cell joins the leader text, the receive number and "号". For example,
				// a leader "A" and receive number "12" show as A12号.
				holder.bianhao.setText(list.get(position).getLdunLeader()
						+ list.get(position).getLdInfobase()
								.getLdbaseReceiveno() + "号");
				holder.biaoti.setText(list.get(position).getLdInfobase()
						.getLdbaseTitle());
				holder.zhuangtai.setText(list.get(position).getLdInfobase()
						.getLdInstructions().getLdinsState());
				holder.shijian.setText(list.get(position).getLdInfobase()
						.getLdInstructions().getLdinsFiledate());
			} else {
				// In the flat layout, the leader name comes from ldSecretaryconfig and the title,
				// number and instructions sit directly on the item.
				holder.bianhao.setText(list.get(position).getLdSecretaryconfig().getLdsecLeadername() +
						list.get(position).getLdbaseReceiveno() + "号");
				holder.biaoti.setText(list.get(position).getLdbaseTitle());
				holder.zhuangtai.setText(list.get(position).getLdInstructions().getLdinsState());
				holder.shijian.setText(list.get(position).getLdInstructions().getLdinsFiledate());
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView bianhao,biaoti,zhuangtai,shijian,psbt,psfkrq;
	}
}
