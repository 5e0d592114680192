/*
 * Renders OrgAndAct rows as a checklist backed by static maps keyed by cractUuid:
 * NoteActivity.orgMapAct for chosen entries and NoteActivity.mapColor for partly chosen ones.
 * getView reads both maps to pick a check, part_check or uncheck image. A tap on a visible
 * checkbox calls select, which flips the row, pushes the change down through GetOrgAndAct, and has
 * getBackGroundColor settle the parent department's full or partial state.
 * WholeCityFragment.isclick and checkTime are static fields this adapter writes.
 */
package com.syletro.note.yuyao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.db.DateBaseHelper;
import com.syletro.note.yuyao.activity.NoteActivity;
import com.syletro.note.yuyao.fragment.WholeCityFragment;
import com.syletro.phone.yh.model.OrgAndAct;

import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class WholeCityAdapter extends BaseAdapter {
	LayoutInflater layoutInflater;
	View view;
	List<OrgAndAct> list;
	Map<Integer, View> mapcell;
	Map<Integer, View> mapsms;

	int width;
	int smswidth, phWidth;
	int x = 0;
	int y = 0;
	int times = 0;

	private Context mContext;

	/**
	 * Created in the constructor and used for getDepart (parent by uuid) and getSelectDepartAndPeo
	 * (entries under a level code).
	 */
	DateBaseHelper helper;

	public WholeCityAdapter(Context context) {
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;
		helper = new DateBaseHelper();
	}

	public List<OrgAndAct> getList() {
		return list;
	}

	/**
	 * Replaces the reference only; no notifyDataSetChanged call follows.
	 */
	public void setList(List<OrgAndAct> list) {
		this.list = list;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// Each call inflates a fresh row instead of using convertView, so the holder read back
		// through getTag is the one built here.
		final ViewHolder vHolder = new ViewHolder();
		OrgAndAct model = list.get(position);
		View view = layoutInflater.inflate(R.layout.unit_item, null);
		vHolder.tvTitle = (TextView) view.findViewById(R.id.tv_Title);
		vHolder.img = (ImageView) view.findViewById(R.id.img);
		vHolder.chk_Select = (ImageView) view.findViewById(R.id.chk_Select);
		vHolder.check_box = (RelativeLayout) view.findViewById(R.id.check_box);
		// Resolves the on-screen child by subtracting the first visible position, and forwards to
		// select only when its checkbox image is VISIBLE; rows whose checkbox is hidden below
		// ignore taps.
		vHolder.check_box.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (parent.getChildAt(position - ((AdapterView<?>) parent).getFirstVisiblePosition())
						.findViewById(R.id.chk_Select)
						.getVisibility() == View.VISIBLE) {
					select(position, parent);
				}
			}
		});
		view.setTag(vHolder);

		ViewHolder holder = (ViewHolder) view.getTag();

		if (model != null) {
			holder.tvTitle.setText(model.getCractName());
			// Rows with isAct "0" hide img; the rest show it, and hide the checkbox when crorgType
			// parses below 3 (parseInt throws on non-numeric text).
			if (model.getIsAct().equals("0")) {
				holder.img.setVisibility(View.GONE);
			} else {
				holder.img.setVisibility(View.VISIBLE);

				if (Integer.parseInt(model.getCrorgType()) < 3) {
					holder.chk_Select.setVisibility(View.GONE);
				}
			}
		}
		final ViewHolder tagHolder = (ViewHolder) view.getTag();
		if (list != null) {
			if (NoteActivity.orgMapAct.get(list.get(position).getCractUuid()) != null) {
				tagHolder.chk_Select.setBackgroundResource(R.drawable.check);
			} else if (NoteActivity.mapColor.get(list.get(position)
					.getCractUuid()) != null) {// 灰色背景
				// A partial row with a level code longer than four characters changes shared maps
				// while drawing: its parent gets a false mapColor entry and leaves orgMapAct.
				if (list.get(position).getCrorgLevelCode().length() > 4) {
					OrgAndAct depart = helper.getDepart(list.get(position)
							.getCrorgParentUuid());
					NoteActivity.mapColor.put(depart.getCractUuid(), false);
					NoteActivity.orgMapAct.remove(depart.getCractUuid());
					tagHolder.chk_Select
							.setBackgroundResource(R.drawable.part_check);
				} else {
					tagHolder.chk_Select.setBackgroundResource(R.drawable.uncheck);
				}
				
				
			} else {
				tagHolder.chk_Select.setBackgroundResource(R.drawable.uncheck);
			}
			// Left true only when the most recently drawn row is the last position; select checks
			// it.
			if (position == list.size() - 1) {
				WholeCityFragment.isclick = true;
			} else {
				WholeCityFragment.isclick = false;
			}
		}
		return view;
	}

	public class ViewHolder {
		public TextView tvTitle;
		public ImageView img, chk_Select;
		public RelativeLayout check_box;
	}

	/**
	 * The image is set on the attached child, so the row must be visible; both branches then
	 * update orgMapAct and cascade to descendants.
	 */
	public void select(int position, ViewGroup parent) {
		if (NoteActivity.orgMapAct.get(list.get(position).getCractUuid()) == null) {
			parent.getChildAt(position - ((AdapterView<?>) parent).getFirstVisiblePosition())
					.findViewById(R.id.chk_Select)
					.setBackgroundResource(R.drawable.check);
			NoteActivity.orgMapAct.put(list.get(position).getCractUuid(),
					list.get(position));
			GetOrgAndAct(list.get(position).getIsAct(), "put", list
					.get(position).getCrorgLevelCode());
			// When adding, the parent is recomputed only if this row already had a mapColor mark;
			// when removing, it is recomputed every time, ahead of the descendant removal.
			if (NoteActivity.mapColor.get(list.get(position).getCractUuid()) != null) {
				getBackGroundColor(position, parent);
			}
		} else {
			parent.getChildAt(position - ((AdapterView<?>) parent).getFirstVisiblePosition())
					.findViewById(R.id.chk_Select)
					.setBackgroundResource(R.drawable.uncheck);
			NoteActivity.orgMapAct.remove(list.get(position).getCractUuid());
			getBackGroundColor(position, parent);
			GetOrgAndAct(list.get(position).getIsAct(), "remove", list.get(
					position).getCrorgLevelCode());
		}
		// Follows both branches, so a single tap may recompute the parent twice while isclick
		// holds.
		if (WholeCityFragment.isclick) {
			getBackGroundColor(position, parent);
		}
	}

	/**
	 * Does nothing unless pos is "1"; then each entry for levelCode is put or removed by
	 * cractUuid, and any which besides "put" removes. Recursing with each child's own isAct means
	 * "0" children return immediately, so only "1" entries are descended into.
	 */
	public void GetOrgAndAct(String pos, String which, String levelCode) {
		if (pos.equals("1")) {
			List<OrgAndAct> orgAndAct = helper.getSelectDepartAndPeo(levelCode);
			for (int i = 0; i < orgAndAct.size(); i++) {
				if (orgAndAct.get(i).getIsAct().equals("0")) {
					if (which.equals("put")) {
						NoteActivity.orgMapAct.put(orgAndAct.get(i)
								.getCractUuid(), orgAndAct.get(i));
					} else {
						NoteActivity.orgMapAct.remove(orgAndAct.get(i)
								.getCractUuid());
					}
					GetOrgAndAct(orgAndAct.get(i).getIsAct(), which,
							orgAndAct.get(i).getCrorgLevelCode());
				} else {
					if (which.equals("put")) {
						NoteActivity.orgMapAct.put(orgAndAct.get(i)
								.getCractUuid(), orgAndAct.get(i));
					} else {
						NoteActivity.orgMapAct.remove(orgAndAct.get(i)
								.getCractUuid());
					}
					GetOrgAndAct(orgAndAct.get(i).getIsAct(), which,
							orgAndAct.get(i).getCrorgLevelCode());
				}
			}
		}
	}

	/**
	 * Tallies rows of list found in orgMapAct. With three child rows, all three selected bring
	 * checkTime to 3 == size, which puts the parent in orgMapAct and drops its mark. With two, the
	 * tally never hits 3, so each selected row removes the parent from orgMapAct and gives it a
	 * partial mark, unless the tapped row itself has a mapColor entry.
	 */
	public void getBackGroundColor(int position, ViewGroup parent) {

		// Static on WholeCityFragment, so it is zeroed before counting and keeps the final tally
		// afterwards.
		WholeCityFragment.checkTime = 0;
		OrgAndAct depart = helper.getDepart(list.get(position)
				.getCrorgParentUuid());
		for (int i = 0; i < list.size(); i++) {
			// getChildAt returns null outside the attached children, so those rows get no image
			// change.
			View viewChild = parent.getChildAt(i
					- ((AdapterView<?>) parent).getFirstVisiblePosition());
			ImageView checkBox = null;
			if (viewChild != null) {
				checkBox = (ImageView) viewChild
						.findViewById(R.id.chk_Select);
			}
			// Chosen by the tapped row's level code, not row i. The short-code test ignores i too,
			// and clearing the mark on its first match makes it fire at most once.
			if (list.get(position).getCrorgLevelCode().length() > 4) {
				if (NoteActivity.orgMapAct.get(list.get(i).getCractUuid()) != null) {
					WholeCityFragment.checkTime++;

					// 判断是否是最后一个对象
					if (WholeCityFragment.checkTime == list.size()) {
						NoteActivity.orgMapAct.put(depart.getCractUuid(), depart);
						NoteActivity.mapColor.remove(depart.getCractUuid());
					} else { // 除去最后一个选择群众以外的选择
						// 当群众没有被全部选择时,把机构从选择的集合中移除
						if (NoteActivity.orgMapAct.get(depart.getCractUuid()) != null) {
							NoteActivity.orgMapAct.remove(depart.getCractUuid());
						}
						// 机构为灰色,当前群众选择时,机构移除灰色,显示勾选状态
						if (NoteActivity.mapColor
								.get(list.get(position).getCractUuid()) != null) {
							NoteActivity.mapColor.remove(depart.getCractUuid());
							if (checkBox != null) {
								checkBox.setBackgroundResource(R.drawable.check);
							}
						}
						// 机构不为灰色,当群众未全被选上时。加入灰色集合中并把背景改为灰色
						else {
							NoteActivity.mapColor.put(depart.getCractUuid(), false);
						}
					}
				}
			} else {
				// 取消群众勾选回到默认背景色
				if (NoteActivity.orgMapAct.get(list.get(position).getCractUuid()) != null
						&& NoteActivity.mapColor
								.get(list.get(position).getCractUuid()) != null) {
					NoteActivity.mapColor.remove(list.get(position)
							.getCractUuid());
					if (checkBox != null) {
						checkBox.setBackgroundResource(R.drawable.uncheck);
					}
				}
			}
			// After the final row, a zero tally removes the parent's mapColor mark; for short
			// level codes the tally is always zero.
			if (i == list.size() - 1 && WholeCityFragment.checkTime == 0) {
				if (NoteActivity.mapColor.get(depart.getCractUuid()) != null) {
					NoteActivity.mapColor.remove(depart.getCractUuid());
				}
			}
		}
	}

}
