/*
 * Shows people or departments as checkbox rows for choosing several at once, and keeps the choice
 * in the static map ContactsActActivity.orgMapAct keyed by getCrorgUuid. getView inflates a row
 * and passes it to People or Department according to ContactsActActivity.selecttype. Each helper
 * wires the checkbox to add or remove the row's entry, then sets the box from the map, so rows
 * drawn again after scrolling or notifyDataSetChanged show the stored choice. Because the key is
 * the item's id and not its row, a choice follows the item if the list is replaced or reordered.
 */
package com.syletro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.activity.ContactsActActivity;
import com.syletro.phone.yh.model.OrgAndAct;

import java.util.List;

/**
 * 联系人多选
 */

public class ContactsActMuchAdapter extends BaseAdapter{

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

    public ContactsActMuchAdapter(Context context) {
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
     * Returns null for every position; helpers read row data from list directly.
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

        OrgAndAct model = list.get(position);

        ViewHolder vHolder = new ViewHolder();
        // A new row is inflated on each call and convertView is not reused; the holder is filled
        // before dispatch so either helper can use its views.
        View view = layoutInflater.inflate(R.layout.layout_xuanren_much_item, null);
        vHolder.tvTitle = (TextView) view.findViewById(R.id.tv_Title);
        vHolder.imgSS = (TextView) view.findViewById(R.id.img_SS);
        vHolder.chk = (CheckBox) view.findViewById(R.id.chk_Select);
        vHolder.img = (ImageView) view.findViewById(R.id.img);
        //根据类型显示不同的布局
        if(ContactsActActivity.selecttype.equals("onlyUnit")){//只有部门的时候
            view = Department(vHolder,position,view,parent,model);
        }else if(ContactsActActivity.selecttype.equals("onlyPerson")){//只有人员的时候
            view = People(vHolder,position,view,parent,model);
        }

        return view;
    }

    @SuppressWarnings("unused")
    public class ViewHolder {

        public TextView tvTitle;

        public TextView imgSS;
        public CheckBox chk;
        public ImageView img;
    }

    //只有人员的数据适配
    @SuppressLint("InflateParams")
    private View People(ViewHolder vHolder, final int position, View convertView, ViewGroup parent, OrgAndAct model){
        // Person rows hide img and show imgSS, which carries the person's parent organisation as
        // text.
        vHolder.img.setVisibility(View.GONE);
        vHolder.imgSS.setVisibility(View.VISIBLE);
        // The listener is attached before setChecked below: setChecked fires it only when the
        // state changes, so checking a box from the map just puts the same key and value again.
        vHolder.chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    //以选择的各个人或部门的唯一标识为键存入哈希表;
                    ContactsActActivity.orgMapAct.put(list.get(position).getCrorgUuid(), list.get(position));
                } else {

                    //通过选择的各个人或部门的唯一标识移除哈希表中对应的数据;
                    ContactsActActivity.orgMapAct.remove(list.get(position).getCrorgUuid());
                    // Only the uncheck branch asks the list to redraw; a check relies on the
                    // checkbox's own visible change.
                    ContactsActMuchAdapter.this.notifyDataSetChanged();
                }
            }
        });

        // The holder is stored as the tag and read back below, so vHolder, vHolder1 and v are one
        // object.
        convertView.setTag(vHolder);

        ViewHolder vHolder1 = (ViewHolder) convertView.getTag();
        if (model != null) {
            vHolder1.tvTitle.setText(model.getCractName());
            vHolder1.imgSS.setText(model.getParentOrg());
        }

        ViewHolder v = (ViewHolder) convertView.getTag();

        if (list != null) {
            OrgAndAct act = list.get(position);

            //通过选择的各个人或部门的唯一标识来取出哈希表中对应的map数据;
            if (ContactsActActivity.orgMapAct.get(list.get(position).getCrorgUuid()) != null) {
                v.chk.setChecked(true);
            } else {
                v.chk.setChecked(false);
            }
        }
        return convertView;

    }
    //只有部门的数据适配
    @SuppressLint("InflateParams")
    private View Department(ViewHolder vHolder, final int position, View convertView, ViewGroup parent, OrgAndAct model){

        // Department rows hide both img and imgSS, leaving only the title and the checkbox.
        vHolder.img.setVisibility(View.GONE);
        vHolder.imgSS.setVisibility(View.GONE);
        vHolder.chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //以选择的各个人或部门的唯一标识为键存入哈希表;
                    ContactsActActivity.orgMapAct.put(list.get(position).getCrorgUuid(), list.get(position));
                } else {

                    //通过选择的各个人或部门的唯一标识移除哈希表中对应的数据;
                    ContactsActActivity.orgMapAct.remove(list.get(position).getCrorgUuid());
                    ContactsActMuchAdapter.this.notifyDataSetChanged();
                }
            }
        });
        convertView.setTag(vHolder);

        ViewHolder vHolder1 = (ViewHolder) convertView.getTag();
        if (model != null) {
            String departName = model.getCractFullName();
            // With limit -1, trailing empty parts are kept and the second part is shown, e.g.
            // "A-B-C" shows "B" and "A-" shows an empty title.
            departName = departName.split("-", -1)[1];
            vHolder1.tvTitle.setText(departName);
        }

        ViewHolder v = (ViewHolder) convertView.getTag();

        if (list != null) {
            OrgAndAct act = list.get(position);

            //通过选择的各个人或部门的唯一标识来取出哈希表中对应的map数据;
            if (ContactsActActivity.orgMapAct.get(list.get(position).getCrorgUuid()) != null) {
                v.chk.setChecked(true);
            } else {
                v.chk.setChecked(false);
            }
        }
        return convertView;
    }
    //有人员部门的适配
    @SuppressLint("InflateParams")
    private View DepartmentAndPeo(ViewHolder vHolder, final int position, View convertView, ViewGroup parent, OrgAndAct model){


        // isAct "1" shows the img icon and hides imgSS; any other value does the reverse.
        if(model.getIsAct().equals("1")){
            vHolder.img.setVisibility(View.VISIBLE);
            vHolder.imgSS.setVisibility(View.GONE);
        }else{
            vHolder.img.setVisibility(View.GONE);
            vHolder.imgSS.setVisibility(View.VISIBLE);
        }


        // Same add-or-remove rule as the other helpers, keyed by getCrorgUuid, with a redraw only
        // on uncheck.
        vHolder.chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //以选择的各个人或部门的唯一标识为键存入哈希表;
                    ContactsActActivity.orgMapAct.put(list.get(position).getCrorgUuid(), list.get(position));
                } else {

                    //通过选择的各个人或部门的唯一标识移除哈希表中对应的数据;
                    ContactsActActivity.orgMapAct.remove(list.get(position).getCrorgUuid());
                    ContactsActMuchAdapter.this.notifyDataSetChanged();
                }
            }
        });
        convertView.setTag(vHolder);

        ViewHolder vHolder1 = (ViewHolder) convertView.getTag();
        if (model != null) {
            String departName = model.getCractFullName();
            // Same title rule as Department: the second '-' part of the full name.
            departName = departName.split("-", -1)[1];
            vHolder1.tvTitle.setText(departName);
        }

        ViewHolder v = (ViewHolder) convertView.getTag();

        if (list != null) {
            OrgAndAct act = list.get(position);

            //通过选择的各个人或部门的唯一标识来取出哈希表中对应的map数据;
            if (ContactsActActivity.orgMapAct.get(list.get(position).getCrorgUuid()) != null) {
                v.chk.setChecked(true);
            } else {
                v.chk.setChecked(false);
            }
        }
        return convertView;
    }
}
