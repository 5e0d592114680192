/*
 * Lists people or departments as radio rows for picking exactly one, and stores the pick in the
 * static map ContactsActSingleActivity.orgMapAct. getView chooses Department or People by
 * ContactsActSingleActivity.selecttype. Each helper inflates its own row and wires a click
 * listener that empties the map, stores the clicked row and redraws. It then checks the radio if
 * the map has an entry for that row. The key is the row position as a string, so after setList
 * with a different list the same position shows checked for whatever item is now there.
 */
package com.syletro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.activity.ContactsActSingleActivity;
import com.syletro.phone.yh.model.OrgAndAct;

import java.util.List;

public class ContactsActSingleAdapter extends BaseAdapter{

    View view;
    LayoutInflater layoutInflater;
    List<OrgAndAct> list;
    Context context;

    public List<OrgAndAct> getList() {
        return list;
    }

    public void setList(List<OrgAndAct> list) {
        this.list = list;

    }

    public ContactsActSingleAdapter(Context context) {
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Zero rows until setList gives a list.
        return list == null ? 0 : list.size();
    }

    /**
     * Returns null for every position; the click handlers read the chosen item from list.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // When selecttype matches neither value, convertView is returned as the ListView passed it
        // in.
        OrgAndAct model = list.get(position);

        //根据类型显示不同的布局
        if(ContactsActSingleActivity.selecttype.equals("onlyUnit")){//只有部门的时候
            convertView = Department(position, convertView, parent, model);
        }else if(ContactsActSingleActivity.selecttype.equals("onlyPerson")){//只有人员的时候
            convertView = People(position, convertView, parent, model);
        }

        return convertView;
    }

    @SuppressWarnings("unused")
    public class ViewHolder {

        public TextView tvTitle;

        public TextView imgSS;
        public RadioButton chk;
    }

    //单单位的时候
    @SuppressLint("InflateParams")
    private View Department(final int position, View convertView, ViewGroup parent, OrgAndAct model){

        ViewHolder vHolder = new ViewHolder();
        // convertView is ignored; a new layout_xuanren_single_item row is inflated on each call.
        View view = layoutInflater.inflate(R.layout.layout_xuanren_single_item, null);
        vHolder.tvTitle = (TextView) view.findViewById(R.id.tv_Title);
        vHolder.imgSS = (TextView) view.findViewById(R.id.img_SS);
        vHolder.chk = (RadioButton) view.findViewById(R.id.chk_Select);
        // A click listener, not a checked-change one, so the setChecked calls below never touch
        // the map.
        vHolder.chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (String s : ContactsActSingleActivity.orgMapAct.keySet()) {//先清空一下哈希表，防止出现两个或多个的情况
                    ContactsActSingleActivity.orgMapAct.clear();
                }

                //以所选行的位置为键存入选中的人员或部门信息（OrgAndAct）
                ContactsActSingleActivity.orgMapAct.put(String.valueOf(position), list.get(position));
                // Redrawing rebuilds every visible row from the map, which clears the previous
                // pick. For example, picking row 2 and then row 5 leaves the map as {"5": item},
                // so row 2 is drawn unchecked.
                ContactsActSingleAdapter.this.notifyDataSetChanged();

            }
        });

        view.setTag(vHolder);

        ViewHolder vHolder1 = (ViewHolder) view.getTag();
        // Department rows hide the secondary text.
        vHolder1.imgSS.setVisibility(View.GONE);
        if (model != null) {
            String departName = model.getCractFullName();
            // Same '-' rule as the multi-select adapter: "A-B-C" shows "B", and a name without '-'
            // is shown whole.
            String[] nameParts = departName.split("-");
            if (nameParts.length > 1) {
                departName = nameParts[1];
            }
            vHolder1.tvTitle.setText(departName);
        }

        ViewHolder v = (ViewHolder) view.getTag();
        // A row is checked only when the map has an entry under its position string, e.g. "3" for
        // row 3.
        if (list != null) {
            //通过行的位置来取出哈希表中对应的数据;
            if (ContactsActSingleActivity.orgMapAct.get(String.valueOf(position)) != null) {
                v.chk.setChecked(true);
            } else {
                v.chk.setChecked(false);
            }
        }
        return view;
    }
    //只有人员的时候
    @SuppressLint("InflateParams")
    private View People(final int position, View convertView, ViewGroup parent, OrgAndAct model){

        ViewHolder vHolder = new ViewHolder();
        View view = layoutInflater.inflate(R.layout.layout_xuanren_single_item, null);
        vHolder.tvTitle = (TextView) view.findViewById(R.id.tv_Title);
        vHolder.imgSS = (TextView) view.findViewById(R.id.img_SS);
        vHolder.chk = (RadioButton) view.findViewById(R.id.chk_Select);
        // Same single-pick rule as Department: empty the map, store this position, redraw.
        vHolder.chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (String s : ContactsActSingleActivity.orgMapAct.keySet()) {//先清空一下哈希表，防止出现两个或多个的情况
                    ContactsActSingleActivity.orgMapAct.clear();
                }
                //以所选行的位置为键存入选中的人员或部门信息（OrgAndAct）
                ContactsActSingleActivity.orgMapAct.put(String.valueOf(position), list.get(position));
                ContactsActSingleAdapter.this.notifyDataSetChanged();
            }
        });

        view.setTag(vHolder);

        ViewHolder vHolder1 = (ViewHolder) view.getTag();
        // Person rows show the parent organisation as secondary text under the name.
        vHolder1.imgSS.setVisibility(View.VISIBLE);
        if (model != null) {
            vHolder1.tvTitle.setText(model.getCractName());
            vHolder1.imgSS.setText(model.getParentOrg());
        }

        ViewHolder v = (ViewHolder) view.getTag();
        if (list != null) {
            //通过行的位置来取出哈希表中对应的数据;
            if (ContactsActSingleActivity.orgMapAct.get(String.valueOf(position)) != null) {
                v.chk.setChecked(true);
            } else {
                v.chk.setChecked(false);
            }
        }
        return view;
    }
}
