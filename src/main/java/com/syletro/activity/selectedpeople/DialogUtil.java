package com.syletro.activity.selectedpeople;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.phone.yh.model.OrgAndAct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 已选人员/单位对话框：列出已选项，点击可取消选择（再点恢复），关闭后刷新选人列表
 */
public class DialogUtil extends Dialog {
	// 选人界面的已选集合（键为uuid）
	Map<String, OrgAndAct> orgMapAct;
	// 打开对话框时的已选项
	List<String> keys = new ArrayList<String>();
	List<OrgAndAct> candidates = new ArrayList<OrgAndAct>();
	TextView tvInfo;
	LayoutInflater layoutInflater;

	public DialogUtil(Context context, Map<String, OrgAndAct> orgMapAct) {
		super(context, R.style.dialog);
		this.orgMapAct = orgMapAct;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * 显示已选名单
	 * 
	 * @param context
	 * @param selAdapter
	 *            选人列表的适配器，对话框关闭后刷新
	 */
	public void submittheCandidates(Context context, final SelMuchAdapter selAdapter) {
		for (Map.Entry<String, OrgAndAct> entry : orgMapAct.entrySet()) {
			keys.add(entry.getKey());
			candidates.add(entry.getValue());
		}
		View view = layoutInflater.inflate(R.layout.submitthe_candidates, null);
		setContentView(view);
		tvInfo = (TextView) view.findViewById(R.id.oneBtnInfo);
		ListView lvCandidates = (ListView) view.findViewById(R.id.lv_dialog);
		Button btnClose = (Button) view.findViewById(R.id.close);

		final CandidatesAdapter adapter = new CandidatesAdapter();
		lvCandidates.setAdapter(adapter);
		lvCandidates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String key = keys.get(position);
				OrgAndAct model = candidates.get(position);
				if (orgMapAct.containsKey(key)) {// 取消选择
					orgMapAct.remove(key);
					model.setIschecked(false);
				} else {// 恢复选择
					orgMapAct.put(key, model);
					model.setIschecked(true);
				}
				adapter.notifyDataSetChanged();
				showInfo();
			}
		});
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				selAdapter.notifyDataSetChanged();
			}
		});
		showInfo();
		show();
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void showInfo() {
		tvInfo.setText("已选择" + orgMapAct.size() + "项");
	}

	class CandidatesAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return candidates.size();
		}

		@Override
		public Object getItem(int position) {
			return candidates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.submitthe_candidates_list_item, null);
			}
			TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_Title);
			ImageView chk = (ImageView) convertView.findViewById(R.id.chk_Select);
			tvTitle.setText(candidates.get(position).getCractFullName());
			chk.setBackgroundResource(orgMapAct.containsKey(keys.get(position)) ? R.drawable.check
					: R.drawable.uncheck);
			return convertView;
		}
	}
}
