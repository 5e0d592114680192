/*
 * Renders each OrgAndAct as a row with a title and a checkbox, and keeps that checkbox in step
 * with the static map SelectActMuchActivity.orgMapAct, which is keyed by the item's crorg UUID.
 * setList supplies the data. getView then inflates a row, attaches the toggle listener, and picks
 * the title and checkbox visibility from the static selectContentType and the item's isAct flag.
 * Last, it restores the checked state from the map. Ticking a row adds the item to the shared map;
 * unticking removes it and redraws every row.
 */
package com.syletro.selectpeo.yh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.selectpeo.yh.activity.SelectActMuchActivity;

import java.util.List;

public class ResultAdapter extends BaseAdapter {
    List<OrgAndAct> list;
    View view;
    public List<OrgAndAct> getList() {
        return list;
    }

    public void setList(List<OrgAndAct> list) {
        this.list = list;
    }


    /**
     * context上下文
     */
    Context context;
    LayoutInflater layoutInflater;

    public ResultAdapter(Context context) {
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the list view asks for no rows until setList has
        // supplied data.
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

        OrgAndAct model = null;
        model = list.get(position);
        ViewHolder vHolder = new ViewHolder();
        View view;
        // A fresh row is inflated on every call and convertView is not reused, so the holder is
        // always new and is read straight back from the tag below.
        view = layoutInflater.inflate(R.layout.result_item, null);
        vHolder.tvTitle = (TextView) view.findViewById(R.id.tv_Title);
        vHolder.chk = (CheckBox) view.findViewById(R.id.chk_Select);//选择按钮
        vHolder.list_right = (RelativeLayout) view.findViewById(R.id.list_right);//详情
        vHolder.chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // The map is keyed by crorg UUID, so ticking the same item again only replaces
                    // its entry.
                    SelectActMuchActivity.orgMapAct.put(list.get(position).getCrorgUuid(), list.get(position));
                }else {
                    SelectActMuchActivity.orgMapAct.remove(list.get(position).getCrorgUuid());
                    // Redrawing after an untick rebuilds every row, each reading its checked state
                    // from the map again.
                    notifyDataSetChanged();
                }
            }
        });

        view.setTag(vHolder);
        ViewHolder vHolder1 = (ViewHolder) view.getTag();
        if (model != null) {
            // Rows with isAct "1" take their title from the full name, all other rows from the
            // plain name; the three branches differ mainly in which rows show the checkbox.
            if (SelectActMuchActivity.selectContentType.equals("onlyUnit")){
                if (model.getIsAct().equals("1")){
                    //判断一级部门高不高
                    if (SelectActMuchActivity.levelcode1.length() > 6){
                        vHolder1.chk.setVisibility(View.GONE);
                    }else {
                        vHolder1.chk.setVisibility(View.VISIBLE);
                    }
                    // Splitting with limit -1 keeps empty segments, so "A-B-C" gives "B" and
                    // "A--C" gives an empty title. A full name without a hyphen throws
                    // ArrayIndexOutOfBoundsException.
                    String departName = model.getCractFullName().split("-", -1)[1];
                    vHolder1.tvTitle.setText(departName);
                }else {
                    vHolder1.chk.setVisibility(View.GONE);
                    vHolder1.tvTitle.setText(model.getCractName());
                }

            }else if (SelectActMuchActivity.selectContentType.equals("onlyPerson")){
                // In onlyPerson mode the checkbox appears only on rows whose isAct is not "1".
                if (model.getIsAct().equals("1")){
                    vHolder1.chk.setVisibility(View.GONE);
                    String departName = model.getCractFullName().split("-", -1)[1];
                    vHolder1.tvTitle.setText(departName);
                }else {
                    vHolder1.chk.setVisibility(View.VISIBLE);
                    vHolder1.tvTitle.setText(model.getCractName());
                }

            }else {
                if (model.getIsAct().equals("1")){
                    //判断一级部门高不高
                    if (SelectActMuchActivity.levelcode1.length() > 6){
                        vHolder1.chk.setVisibility(View.GONE);
                    }else {
                        vHolder1.chk.setVisibility(View.VISIBLE);
                    }
                    String departName = model.getCractFullName().split("-", -1)[1];
                    vHolder1.tvTitle.setText(departName);
                }else {
                    // In this mode the checkbox on non-isAct rows keeps whatever visibility the
                    // layout gives it.
                    vHolder1.tvTitle.setText(model.getCractName());
                }
            }

        }
        final ViewHolder v = (ViewHolder) view.getTag();

        if (list != null) {
            // The checked state comes from the shared map, not the row. Because the listener is
            // already attached, setChecked(true) can at most re-put the same UUID and item.
            if (SelectActMuchActivity.orgMapAct.get(list.get(position).getCrorgUuid()) != null){
                v.chk.setChecked(true);
            }else {
                v.chk.setChecked(false);
            }
        }
        return view;
    }

    public class ViewHolder {
        public RelativeLayout list_right;
        public TextView tvTitle;
        public CheckBox chk;
    }

}
