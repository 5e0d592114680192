/*
 * Renders each OrgAndAct as a row with a title, an image, a radio button and a tappable right-hand
 * area, for choosing a single item. Clicking a radio button empties the static
 * SelectActSingleActivity.orgMapAct, stores only this item under its crorg UUID, and redraws all
 * rows. Every row's radio then reflects whether its UUID is the one stored. Tapping the right-hand
 * area clears the choice and, for department rows, pushes the level code onto MapAct and has the
 * hosting activity reload. selectContentType and the item's isAct flag decide which rows show the
 * radio and the image.
 */
package com.syletro.selectpeo.yh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.selectpeo.yh.activity.SelectActSingleActivity;

import java.util.List;

public class SelectSingleAdapter extends BaseAdapter {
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

    public SelectSingleAdapter(Context context) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        OrgAndAct model = null;
        model = list.get(position);
        ViewHolder vHolder = new ViewHolder();
        View view;
        // A new row is inflated on each call and convertView is not reused.
        view = layoutInflater.inflate(R.layout.select_single_item, null);
        vHolder.tvTitle = (TextView) view.findViewById(R.id.tv_Title);
        vHolder.chk = (RadioButton) view.findViewById(R.id.chk_Select);//选择按钮
        vHolder.img = (ImageView) view.findViewById(R.id.img);
        vHolder.list_right = (RelativeLayout) view.findViewById(R.id.list_right);//详情
        // Selection uses a click listener rather than a checked-change one, so setChecked during
        // rendering never alters the map.
        vHolder.chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (String key : SelectActSingleActivity.orgMapAct.keySet()) {
                     SelectActSingleActivity.orgMapAct.clear();
                }
                // After the loop the map is empty, so this put leaves exactly one selected item.
                SelectActSingleActivity.orgMapAct.put(list.get(position).getCrorgUuid(),list.get(position));
                // Redrawing makes the previously chosen row read its state from the map and turn
                // off.
                notifyDataSetChanged();
            }
        });
        vHolder.list_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current choice is dropped on every right-hand tap, even when the conditions
                // below prevent drilling.
                SelectActSingleActivity.orgMapAct.clear();
                //只选部门
                if (SelectActSingleActivity.selectContentType.equals("onlyUnit")) {
                    // In onlyUnit mode only isAct "1" rows with a level code under 8 characters
                    // drill; for example, 6 characters qualify and 8 do not.
                    if (list.get(position).getIsAct().equals("1") && list.get(position).getCrorgLevelCode().length() < 8) {
                        // Stored under MapAct's size, so with keys 0 to 2 present the code lands
                        // at 3, appended after earlier taps. The cast below needs the context to
                        // be the SelectActSingleActivity.
                        SelectActSingleActivity.MapAct.put(SelectActSingleActivity.MapAct.size(), list.get(position).getCrorgLevelCode());
                        ((SelectActSingleActivity) context).updateDepartment(list.get(position).getCrorgLevelCode());
                    }
                } else {
                    if (list.get(position).getIsAct().equals("1")) {
                        SelectActSingleActivity.MapAct.put(SelectActSingleActivity.MapAct.size(), list.get(position).getCrorgLevelCode());
                        ((SelectActSingleActivity) context).updateDepartmentAndPeo(list.get(position).getCrorgLevelCode());
                    }
                }
            }
        });
        view.setTag(vHolder);
        ViewHolder vHolder1 = (ViewHolder) view.getTag();
        if (model != null) {
            if (SelectActSingleActivity.selectContentType.equals("onlyUnit")){
                if (model.getIsAct().equals("1")){
                    vHolder1.img.setVisibility(View.VISIBLE);
                    vHolder1.chk.setVisibility(View.VISIBLE);
                    // Limit -1 keeps empty segments: "A-B-C" shows "B". A name without a hyphen
                    // throws ArrayIndexOutOfBoundsException.
                    String departName = model.getCractFullName().split("-", -1)[1];
                    vHolder1.tvTitle.setText(departName);
                }else {
                    vHolder1.img.setVisibility(View.GONE);
                    vHolder1.chk.setVisibility(View.GONE);
                    vHolder1.tvTitle.setText(model.getCractName());
                }

            }else {
                // Any mode other than onlyUnit, including onlyPerson, offers the radio only on
                // rows whose isAct is not "1".
                if (model.getIsAct().equals("1")){
                    vHolder1.img.setVisibility(View.VISIBLE);
                    vHolder1.chk.setVisibility(View.GONE);
                    String departName = model.getCractFullName().split("-", -1)[1];
                    vHolder1.tvTitle.setText(departName);
                }else {
                    vHolder1.img.setVisibility(View.GONE);
                    vHolder1.chk.setVisibility(View.VISIBLE);
                    vHolder1.tvTitle.setText(model.getCractName());
                }
            }

        }
        final ViewHolder v = (ViewHolder) view.getTag();
        if (list != null) {
            // The radio is on only for the UUID held in orgMapAct, which after a radio click holds
            // just one entry.
            if (SelectActSingleActivity.orgMapAct.get(list.get(position).getCrorgUuid()) != null){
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
        public RadioButton chk;
        public ImageView img;
    }
}
