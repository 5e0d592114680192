/*
 * Renders a list of people, each with a checkbox. The selection lives in the static map
 * ContactsActPhoneActivity.orgMapAct, keyed by uuid. Checking a box puts its model into the map,
 * and unchecking removes it and redraws the list. Each row shows the full name and a department
 * label taken from the last '-' segment, with '$' shown as '-'.
 */
package com.syletro.phone.yw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.phone.yw.activity.ContactsActPhoneActivity;
import com.syletro.phone.yw.model.ActAndOrg;

import java.util.List;

/**
 * 云网
 */
public class ContactsActPhoneAdapter extends BaseAdapter {
    List<ActAndOrg> list;

    public List<ActAndOrg> getList() {
        return list;
    }

    public void setList(List<ActAndOrg> list) {
        this.list = list;
    }

    LayoutInflater layoutInflater;

    Context context;

    public ContactsActPhoneAdapter(Context context) {
        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    View view;

    public View getView(final int position, View convertView, ViewGroup parent) {
        ActAndOrg model = list.get(position);
        ViewHolder viewHolder = new ViewHolder();
        View view = layoutInflater.inflate(R.layout.layout_organ_item, null);
        viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_Title);
        viewHolder.imgSS = (TextView) view.findViewById(R.id.img_SS);
        viewHolder.chk = (CheckBox) view.findViewById(R.id.chk_Select);
        // The listener is attached before the checked state is restored below. If restoring
        // changes the box's state, the listener runs, and restoring to checked only puts the same
        // key and value into the map again.
        viewHolder.chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Rows that share a uuid share one map entry, so they are checked and
                    // unchecked together.
                    ContactsActPhoneActivity.orgMapAct.put(list.get(position).getUuid(), list.get(position));
                } else {
                    ContactsActPhoneActivity.orgMapAct.remove(list.get(position).getUuid());
                    // The list is redrawn only on uncheck, so every row re-reads its state from
                    // the map.
                    notifyDataSetChanged();
                }

            }
        });

        view.setTag(viewHolder);

        ViewHolder holder = (ViewHolder) view.getTag();
        if (model != null) {
            holder.tvTitle.setText(model.getCractFullName());
            String ii = "";
            // For example, department "Org-Dept$Sub" splits into ["Org","Dept$Sub"]. The last
            // segment "Dept$Sub" then becomes "Dept-Sub". An empty or null department leaves the
            // label empty.
            if (model.getCractdepartment() != null && !model.getCractdepartment().equals("")) {
                if (model.getCractdepartment().split("[-]") != null)
                    ii = model.getCractdepartment().split("[-]")[model.getCractdepartment().split("[-]").length - 1];
                else
                    ii = model.getCractdepartment();
            }
            if (ii.contains("$"))
                ii = ii.replace("$", "-");
            holder.imgSS.setText(ii);
        }

        ViewHolder holder1 = (ViewHolder) view.getTag();
        if (list != null) {
            ActAndOrg m = list.get(position);
            // Rows are inflated fresh on each call, so the checked state is read back from the
            // shared map rather than from the view.
            if (ContactsActPhoneActivity.orgMapAct.get(list.get(position).getUuid()) != null) {
                holder1.chk.setChecked(true);
            } else {
                holder1.chk.setChecked(false);
            }

        }

        return view;
    }

    public class ViewHolder {
        public TextView tvTitle;
        public TextView imgSS;
        public CheckBox chk;
    }

}
