/*
 * Renders the contact list with recycled rows. Rows of type "U" show the person's name with the
 * indicator hidden, and other rows show the organisation's full name with the indicator shown. The
 * mobile, short number, job and office number lines are each shown only when the value is non-null
 * and not the text "null". Tapping the mobile or the short number opens the dialer with that
 * number.
 */
package com.syletro.phone.yw.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.phone.yw.model.ActAndOrg;

import java.util.List;

/**
 * 云网
 * 联系人界面适配器
 */
public class ContactsActYWAdapter extends BaseAdapter {
    public List<ActAndOrg> list;

    public List<ActAndOrg> getList() {
        return list;
    }

    public void setList(List<ActAndOrg> list) {
        this.list = list;
    }

    LayoutInflater layoutInflater;

    Context context;

    public ContactsActYWAdapter(Context context) {
        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * getItem returns null and getItemId returns 0, so callers read rows through the public list
     * field or getList.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    ViewHolder vHolder;
    View vsave, vthousave;

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ActAndOrg model = list.get(position);
        vsave = null;
        vthousave = null;
        vHolder = new ViewHolder();
        View view = null;
        // A recycled convertView is reused. Every visibility below is set in both branches, so a
        // reused row never keeps the hidden or shown state of the model it showed before.
        if (convertView == null) {

            view = layoutInflater.inflate(R.layout.layout_contacts_act, null);

        } else {
            view = convertView;
        }
        vHolder.tvActName = (TextView) view.findViewById(R.id.tv_ActName);
        vHolder.tvActOrg = (TextView) view.findViewById(R.id.tv_ActOrg);
        vHolder.tv_job = (TextView) view.findViewById(R.id.tv_job);
        vHolder.tv_Actnum = (TextView) view.findViewById(R.id.tv_Actnum);
        vHolder.tvActduanhao = (TextView) view
                .findViewById(R.id.tv_Actduanhao);
        vHolder.img_SS = (ImageView) view.findViewById(R.id.img_SS);
        // The tag is set but never read back; the views are looked up again on each call.
        view.setTag(vHolder);
        // Listeners are replaced on each bind, so a recycled row dials the current model's
        // numbers. Hidden views cannot be tapped, so the display checks below decide when these
        // taps are reachable.
        vHolder.tvActOrg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + model.getCractMobile()));
                context.startActivity(intent);

            }
        });
        vHolder.tvActduanhao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + model.getCractVirtualNum()));
                context.startActivity(intent);
            }
        });
        if (model != null) {
            // equals is called on the node type, so it must be non-null. Person rows show
            // getCractName here.
            if (model.getCmmNodeType().equals("U")) {
                vHolder.tvActName.setText(model.getCractName());
                vHolder.img_SS.setVisibility(View.GONE);
            } else {
                vHolder.tvActName.setText(model.getCrorgFullName());
                vHolder.img_SS.setVisibility(View.VISIBLE);
            }
            if (model.getCractMobile() != null && !model.getCractMobile().equals("null")) {
                vHolder.tvActOrg.setVisibility(View.VISIBLE);
                vHolder.tvActOrg.setText(model.getCractMobile());

            } else {
                vHolder.tvActOrg.setVisibility(View.GONE);
            }
            if (model.getCractVirtualNum() != null && !model.getCractVirtualNum().equals("null")) {
                vHolder.tvActduanhao.setVisibility(View.VISIBLE);
                vHolder.tvActduanhao.setText(model.getCractVirtualNum());
            } else {
                vHolder.tvActduanhao.setVisibility(View.GONE);
            }
            // The job line shows getCractFullName.
            if (model.getCractFullName() != null && !model.getCractFullName().equals("null")) {
                vHolder.tv_job.setVisibility(View.VISIBLE);
                vHolder.tv_job.setText(model.getCractFullName());
            } else {
                vHolder.tv_job.setVisibility(View.GONE);
            }
            if (model.getCractOfficeNum() != null && !model.getCractOfficeNum().equals("null")) {
                // The office number is shown only when present.
                vHolder.tv_Actnum.setVisibility(View.VISIBLE);
                vHolder.tv_Actnum.setText(model.getCractOfficeNum());
            } else {
                vHolder.tv_Actnum.setVisibility(View.GONE);
            }

        }
        return view;
    }

    public class ViewHolder {
        public TextView tvActName;
        public TextView tvActOrg;
        public TextView tvActduanhao;
        ImageView img_SS;
        public TextView tv_job;
        public TextView tv_Actnum;
    }
}
