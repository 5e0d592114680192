/*
 * Lists OrgAndAct entries as contact rows, each showing a name and one of two widgets chosen by
 * the entry's isAct flag. getView inflates a new layout_contacts row on every call and wires a
 * click listener on the collect widget. A click copies the entry's uuid, name and department into
 * ContentValues and inserts them through MainfActivity.dateBaseHelp. If the hosting MainfActivity
 * holds a fragment tagged "collectFragment", the click then calls that fragment's update() and
 * shows a short toast.
 */
package com.syletro.phone.yh.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.syletro_mobile_yh.R;
import com.syletro.phone.yh.activity.MainfActivity;
import com.syletro.phone.yh.fragment.CollectFragment;
import com.syletro.phone.yh.model.OrgAndAct;

import java.util.List;
import java.util.Map;

public class ContactsAdapter extends BaseAdapter {
	List<OrgAndAct> list;
	LayoutInflater layoutInflater;
	Map<Integer, View> mapcell;
	View view;
	int width;
	int phWidth;
	int smswidth;
	int x = 0;
	int y = 0;
	int times = 0;
	private Context mContext;

	/**
	 * 构造方法加载上下文界面，也就是当前所在页面
	 * 
	 * @param mContext
	 */
	public ContactsAdapter(Context mContext) {
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = mContext;
	}

	/**
	 * 获得数据
	 * 
	 * @return
	 */
	public List<OrgAndAct> getList() {
		return list;
	}

	/**
	 * 给集合赋值
	 * 
	 * @param list
	 */
	public void setList(List<OrgAndAct> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Yields 0 while no list has been set, so getView only runs after setList.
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
		// A new holder is made on each call; nothing is reused from convertView.
		final ContactsAdapter.ViewHolder vHolder = new ContactsAdapter.ViewHolder();
		final OrgAndAct model = list.get(position);
		View view = layoutInflater.inflate(R.layout.layout_contacts, null);
		// 联系人项目的名称
		vHolder.tvTitle = (TextView) view.findViewById(R.id.tv_Title);
		vHolder.img = (ImageView) view.findViewById(R.id.img_SS);
		// 添加收藏控件
		vHolder.collection = (LinearLayout) view
				.findViewById(R.id.img_Collect);
		// 添加收藏按钮点击事件
		vHolder.collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// These three keys are what collectInsert receives; the uuid comes from
				// getCrorgUuid, the name from getCractName and the post value from
				// getCractdepartment.
				ContentValues cv = new ContentValues();
				cv.put("collectUuid", list.get(position)
						.getCrorgUuid());
				cv.put("collectName", list.get(position)
						.getCractName());
				cv.put("collectPost", list.get(position)
						.getCractdepartment());
				MainfActivity.dateBaseHelp.collectInsert(cv);
				// 如果上下文是MainfActivity而且Tag为“collectFragment”的fragment不为空
				if (mContext instanceof MainfActivity
						&& ((MainfActivity) mContext).fm
								.findFragmentByTag("collectFragment") != null) {
					// 取出Tag为“collectFragment”的Fragment
					CollectFragment collectFrament = (CollectFragment) ((MainfActivity) mContext).fm
							.findFragmentByTag("collectFragment");
					// 调用Fragment中的更新方法
					collectFrament.update();
				}
				// The duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(mContext, "已收藏", 0).show();

			}
		});
		view.setTag(vHolder);
		// This reads back the holder just stored, so viewHolder and vHolder are the same object.
		ContactsAdapter.ViewHolder viewHolder = (ContactsAdapter.ViewHolder) view
				.getTag();
		if (model != null) {
			viewHolder.tvTitle.setText(model.getCractName());

			// getIsAct() must not be null here. "U" shows the collect widget and hides the image,
			// and any other value shows the image and hides the collect widget.
			if (model.getIsAct().equals("U")) {
				// 不显示控件
				viewHolder.img.setVisibility(View.GONE);
				viewHolder.collection.setVisibility(View.VISIBLE);

			} else {
				// 显示高级界面控件
				viewHolder.img.setVisibility(View.VISIBLE);
				viewHolder.collection.setVisibility(View.GONE);

			}
		}
		return view;
	}

	public class ViewHolder {
		// 联系人项目的名称
		public TextView tvTitle;

		public ImageView img;// 第二界面

		public LinearLayout collection;// 添加收藏控件

	}
}
