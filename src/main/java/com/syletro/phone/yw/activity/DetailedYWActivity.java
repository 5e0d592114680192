/*
 * Shows one contact's details fetched from the server by the contact key passed in the intent.
 * onCreate stores the detail URL and binds the views, and it shows a closing dialog when the key
 * is missing. onStart then calls getDetail, which posts the request on a worker thread, parses the
 * reply into the shared field ao and sends message 1 to UiHandler. On the main thread UiHandler
 * fills the text fields through setText and splits the organisation path into the department list,
 * or closes the page when parsing gave nothing. onClick later reads the same ao to open the
 * dialer, the SMS app or a mail app.
 */
package com.syletro.phone.yw.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.core.CommActivity;
import com.syletro.model.PeopleModel;
import com.syletro.phone.yw.model.ActAndOrg;
import com.syletro.util.HttpUtil;
import com.syletro.view.HeadBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 云网
 * 联系人详情页面
 */
public class DetailedYWActivity extends CommActivity implements View.OnClickListener {

    HeadBar headBar;
    UiHandler uiHandler;
    TextView tv_name, tv_phone, tv_phoneduanhao, tv_phoneguding, tv_emailvalue, tv_workdetail;
    ImageButton imgbtnbgdail, imgbtnbgdail1, imgbtnbgdail2, imgbtnbgsms, imgbtn_bgemail, imgbtn_smsyd;
    ListView lvdepartment;
    List<PeopleModel> listPle;
    //路径
    String action = "";
    /**
     * Key read from the intent in initView; it is the only query parameter getDetail sends.
     */
    String uuid;
    String cractUnid;
    String cractCrorgUuid;
    ProgressDialog pro;
    /**
     * Written by the worker thread in getDetail and read by UiHandler, setText and onClick. It
     * stays null until a reply with success true has been parsed.
     */
    ActAndOrg ao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detailed);
        // Stored before onStart runs, because the request URL in getDetail is built from it.
        action = this.getAreaPhoneBookDetailUrl();
        initView();
    }

    private void initView() {
        headBar = (HeadBar) findViewById(R.id.HeadBra);
        headBar.setTitle("联系人详情");
        headBar.getRelativeLayout().setBackgroundColor(Color.parseColor("#0062d0"));
        headBar.getImgRight().setVisibility(View.INVISIBLE);
        headBar.setWidgetClickListener(this);
        listPle = new ArrayList<PeopleModel>();
        // The contact key arrives as the "Uuid" extra. When it is null, show_finish opens a
        // dialog that closes the page, and onStart sends no request.
        uuid = (String) getIntent().getSerializableExtra("Uuid");
        if (uuid == null)
            this.show_finish("数据读取异常");
        uiHandler = new UiHandler();
        lvdepartment = (ListView) findViewById(R.id.lv_department);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_emailvalue = (TextView) findViewById(R.id.tv_emailvalue);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phoneduanhao = (TextView) findViewById(R.id.tv_phoneduanhao);
        tv_phoneguding = (TextView) findViewById(R.id.tv_phoneguding);
        tv_workdetail = (TextView) findViewById(R.id.tv_workdetail);
        imgbtnbgdail = (ImageButton) findViewById(R.id.imgbtn_dail);
        imgbtnbgdail.setOnClickListener(this);
        imgbtnbgdail1 = (ImageButton) findViewById(R.id.imgbtn_dail1);
        imgbtnbgdail1.setOnClickListener(this);
        imgbtnbgdail2 = (ImageButton) findViewById(R.id.imgbtn_dail2);
        imgbtnbgdail2.setOnClickListener(this);
        imgbtn_smsyd = (ImageButton) findViewById(R.id.imgbtn_smsyd);
        imgbtn_smsyd.setOnClickListener(this);
        imgbtnbgsms = (ImageButton) findViewById(R.id.imgbtn_sms);
        imgbtnbgsms.setOnClickListener(this);
        imgbtn_bgemail = (ImageButton) findViewById(R.id.imgbtn_bgemail);
        imgbtn_bgemail.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        // onStart runs each time the page comes back to the foreground, so the detail is fetched
        // again each time. When uuid is null, initView has already opened the closing dialog, so
        // no request is sent.
        if (uuid != null)
            this.getDetail();
        super.onStart();
    }

    private void getDetail() {
        pro = new ProgressDialog(this);
        // The dialog reference travels in the message to UiHandler, so the handler dismisses the
        // dialog it was given even if a later call replaces pro.
        pro = ProgressDialog.show(this, "", "正在加载，请稍后...");
        final ProgressDialog dialog = pro;
        // For example, action "…/detail" and uuid "abc" give "…/detail?cractUuid=abc".
        final String url = action + "?cractUuid=" + uuid;
        new Thread() {
            @Override
            public void run() {
                HttpUtil http = new HttpUtil();
                // The network call and the parse run off the main thread. ao is assigned before
                // message 1 is sent, so the handler reads the parsed result.
                ao = togetJson(http.httpPost(url));
                Message msg = new Message();
                msg.what = 1;
                msg.obj = dialog;
                uiHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Shows a one-button dialog whose button closes the activity. It is used both for a missing
     * key and for a failed load.
     */
    private void show_finish(String msg) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Created in initView on the main thread, so the no-argument Handler is bound to the main
     * looper and the view updates below run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    class UiHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            // super.dispatchMessage passes the message to the default handleMessage first; the
            // switch then does the real work.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    if (ao != null) {
                        setText();
                        String orgPath = ao.getRelevanceOrgPath();
                        // The regex "[$]" matches a literal dollar sign, because a bare "$" would
                        // be the end anchor. For example, "Dept A$Dept B" gives two rows. A null
                        // path gives an empty list.
                        String[] strs = orgPath == null ? new String[0] : orgPath.split("[$]");
                        MyArrayAdapter arrayAdapter = new MyArrayAdapter(strs, DetailedYWActivity.this);
                        lvdepartment.setAdapter(arrayAdapter);
                        ((ProgressDialog) msg.obj).dismiss();
                    } else {
                        ((ProgressDialog) msg.obj).dismiss();
                        show_finish("读取数据失败！");
                    }
                    break;
            }
        }
    }

    /**
     * 解析json
     *
     * @param strJson
     * @return
     */
    public ActAndOrg togetJson(String strJson) {
        // Returns null when the text is not valid JSON or when "success" is false or missing. If a
        // later key is missing, getString throws and the exception is caught. The object already
        // created is then returned with only the fields set before the throw.
        ActAndOrg org = null;
        try {
            JSONObject job = new JSONObject(strJson);
            if (job.getBoolean("success")) {
                org = new ActAndOrg();
                JSONObject jb = job.getJSONObject("records");
                org.setCractName(jb.getString("cractName"));
                // A JSON null read through getString comes back as the text "null". Each optional
                // field is therefore set only when it differs from that text. cractPost is stored
                // as the full name, which setText shows in tv_workdetail.
                if (!jb.getString("cractPost").equals("null"))
                    org.setCractFullName(jb.getString("cractPost"));
                if (!jb.getString("cractMobile").equals("null"))
                    org.setCractMobile(jb.getString("cractMobile"));
                if (!jb.getString("cractVirtualNum").equals("null"))
                    org.setCractVirtualNum(jb.getString("cractVirtualNum"));
                if (!jb.getString("cractEmail").equals("null"))
                    org.setCractEmail(jb.getString("cractEmail"));
                if (!jb.getString("cractOfficeNum").equals("null"))
                    org.setCractOfficeNum(jb.getString("cractOfficeNum"));
                if (!jb.getString("relevanceOrgPath").equals("null"))
                    org.setRelevanceOrgPath(jb.getString("relevanceOrgPath"));
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return org;
    }

    /**
     * A null field is shown as empty text, and its dial or SMS buttons are hidden. A missing
     * mobile hides imgbtnbgdail2, imgbtn_smsyd and imgbtnbgsms.
     */
    private void setText() {
        if (ao != null) {
            // The name is set without the "null" check used for the other fields.
            tv_name.setText(ao.getCractName());
            if (ao.getCractMobile() == null) {
                tv_phone.setText("");
                this.imgbtnbgdail2.setVisibility(View.GONE);
                this.imgbtn_smsyd.setVisibility(View.GONE);
                this.imgbtnbgsms.setVisibility(View.GONE);
            } else {
                tv_phone.setText(ao.getCractMobile());
            }
            if (ao.getCractVirtualNum() == null) {
                tv_phoneduanhao.setText("");
                this.imgbtnbgdail.setVisibility(View.GONE);
            } else {
                tv_phoneduanhao.setText(ao.getCractVirtualNum());
            }
            if (ao.getCractOfficeNum() == null) {
                tv_phoneguding.setText("");
                this.imgbtnbgdail1.setVisibility(View.GONE);
            } else {
                tv_phoneguding.setText(ao.getCractOfficeNum());
            }
            if (ao.getCractFullName() == null) {
                tv_workdetail.setText("");
            } else {
                tv_workdetail.setText(ao.getCractFullName());
            }
            if (ao.getCractEmail() == null) {
                tv_emailvalue.setText("");
            } else {
                tv_emailvalue.setText(ao.getCractEmail());
            }
        }

    }

    /**
     * Lists the segments of the organisation path. Row 0 shows its text as is, and every later row
     * gets a fixed suffix appended: ["A","B"] shows "A" and then "B" followed by the suffix. A
     * recycled convertView is reused, and its text is set again on each call.
     */
    class MyArrayAdapter extends BaseAdapter {
        String[] items;
        Context context;

        public MyArrayAdapter(String[] items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (convertView == null) {
                view = View.inflate(context, R.layout.detailed_item, null);
            }
            TextView text = (TextView) view.findViewById(R.id.text1);
            if (position == 0) {
                text.setText(items[position]);
            } else {
                text.setText(items[position] + "（挂职）");
            }
            return view;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The dial and SMS cases read ao directly. setText hides the buttons whose number is null,
        // so those cases are reached only for numbers that were parsed. The email case checks ao
        // and the address itself.
        switch (v.getId()) {
            case R.id.Btn_Back:
                finish();
                break;
            case R.id.imgbtn_dail:
                intent.setAction(Intent.ACTION_DIAL);
                // ACTION_DIAL with a "tel:" URI opens the dialer with the number filled in. It
                // does not place the call.
                intent.setData(Uri.parse("tel:" + ao.getCractVirtualNum()));
                startActivity(intent);
                break;
            case R.id.imgbtn_sms:
                // ACTION_SENDTO with an "smsto:" URI opens a messaging app addressed to the mobile
                // number. imgbtn_sms and imgbtn_smsyd both use the mobile number.
                Uri smsToUri = Uri.parse("smsto://" + ao.getCractMobile());
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                startActivity(sendIntent);
                break;
            case R.id.imgbtn_dail1:
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + ao.getCractOfficeNum()));
                startActivity(intent);
                break;
            case R.id.imgbtn_smsyd:
                Uri sms2ToUri = Uri.parse("smsto://" + ao.getCractMobile());
                Intent sendIntent2 = new Intent(Intent.ACTION_SENDTO, sms2ToUri);
                startActivity(sendIntent2);
                break;
            case R.id.imgbtn_dail2:
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + ao.getCractMobile()));
                startActivity(intent);
                break;
            case R.id.imgbtn_bgemail:
                if (ao != null && ao.getCractEmail() != null) {
                    Uri uri = Uri.parse("mailto:" + ao.getCractEmail());
                    Intent sendIntent3 = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(sendIntent3);
                }
                break;
            default:
                break;
        }
    }
}
