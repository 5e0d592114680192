/*
 * Shows one contact's details and lets the user call them, text them or open a message screen for
 * them. onCreate copies the contact fields from the "detail" bundle into fields and looks up the
 * department name through DateBaseHelper. It fills each TextView with its value or the placeholder
 * "暂无", and hides the dial and SMS buttons whose number shows that placeholder. onClick later
 * reads the same fields: each dial button writes a call-history row through dailInsert and then
 * starts a direct call, and each SMS button opens a messaging app. The discuss button forwards the
 * code and name to DiscussSendActivity.
 */
package com.syletro.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.syletro_mobile_yh.R;
import com.syletro.adapter.DepartmentAdapter;
import com.syletro.adapter.PostAdapter;
import com.syletro.db.DateBaseHelper;
import com.syletro.model.PeopleModel;
import com.syletro.view.HeadBar_YH;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Acts as its own click listener for the head bar and for the dial and SMS buttons, so onClick
 * tells them apart by view id.
 */
public class DetailedActivity extends Activity implements View.OnClickListener {
   List<PeopleModel> listPle;
   DepartmentAdapter adapter;
   HeadBar_YH headBar;
   private ImageButton imgbtn_dails2;
   ImageButton imgbtndail,imgbtnbgdail,imgbtnbgdail1,imgbtnbgdail2,imgbtnbgdail3;
   ImageButton imgbtnsms,imgbtnsms1,imgbtnsms2,imgbtnsms3;
   DateBaseHelper dateBaseHelper;
   TextView lvdepartment,tv_phone,tv_workdetail, tv_phone1,
           tv_phone2, tv_phone3, tv_emailvalue, tv_name;
   Button discuss;
   String str;
   RelativeLayout twoLayout;
   PostAdapter postAdapter;
   String number = "";
   /**
    * Contact fields are set once in onCreate from the "detail" bundle, and each stays null when
    * the bundle or its key is absent; onClick reads them only when a button is pressed, after
    * onCreate has filled them.
    */
   String cractCrorgUuid;
   /**
    * Department name looked up from cractCrorgUuid; it is shown in the department row and also
    * stored in every call-history row as crOrgName.
    */
   String departName;
   String cractOfficeShort;
   String cractOfficeNum;
   String cractVirtualNum;
   String cractPost;
   String cractEmail;
   String cractMobile;
   String cractName;
   String cractUuid;
   String cractUnid;
   String cractCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String str=(String) getIntent().getSerializableExtra("from");
        setContentView(R.layout.activity_con_detail);

        headBar = (HeadBar_YH) findViewById(R.id.headBar);
        headBar.setTitle("详细");
        headBar.getImgRight().setVisibility(View.GONE);
        // Head bar clicks are routed to onClick, where the Btn_Back case finishes the activity.
        headBar.setWidgetClickListener(this);


        Intent it=getIntent();
        // Without a "detail" bundle every contact field stays null, so each row below shows "暂无"
        // and its dial and SMS buttons are hidden.
        if(it!=null&&it.getBundleExtra("detail")!=null) {
          Bundle bundle=it.getBundleExtra("detail");
            if(bundle!=null){
                cractCrorgUuid=bundle.getString("cractCrorgUuid");
                cractOfficeShort=bundle.getString("cractOfficeShort");
                cractOfficeNum=bundle.getString("cractOfficeNum");
                cractVirtualNum=bundle.getString("cractVirtualNum");
                cractPost=bundle.getString("cractPost");
                cractEmail=bundle.getString("cractEmail");
                cractMobile=bundle.getString("cractMobile");
                cractName=bundle.getString("cractName");
                cractUuid=bundle.getString("cractUuid");
                cractCode=bundle.getString("cractCode");
            }
        }

        dateBaseHelper=new DateBaseHelper();
        adapter=new DepartmentAdapter(this);

        twoLayout=(RelativeLayout)findViewById(R.id.two);
        lvdepartment=(TextView)findViewById(R.id.tv_deparent);
        imgbtnsms1=(ImageButton) findViewById(com.example.TCLibrary.R.id.imgbtn_sms1);
        imgbtnsms1.setOnClickListener(this);
        imgbtnsms=(ImageButton) findViewById(R.id.imgbtn_sms);
        imgbtnsms.setOnClickListener(this);
        //获取单位
        departName=dateBaseHelper.getDepartName(cractCrorgUuid);
        // A value counts as missing when it is null, empty or blank after trimming, or the literal
        // text "null" or "NULL"; for example "  " and "NULL" both show "暂无". Every field below
        // repeats the same four-way test.
        if(departName==null||departName.trim().equals("")||departName.equals("null")||departName.equals("NULL")){
            lvdepartment.setText("暂无");
        }
        else{
            lvdepartment.setText(departName);
        }
        //获取手机号码
        tv_phone=(TextView) findViewById(R.id.tv_phone);
        if(cractMobile==null||cractMobile.trim().equals("")||cractMobile.equals("null")||cractMobile.equals("NULL")){
            tv_phone.setText("暂无");
        }
        else{
            tv_phone.setText(cractMobile);
        }
        tv_workdetail=(TextView) findViewById(R.id.tv_workdetail);
        if(cractPost==null||cractPost.trim().equals("")||cractPost.equals("null")||cractPost.equals("NULL")){
            tv_workdetail.setText("暂无");
        }
        else{
            tv_workdetail.setText(cractPost);
        }

        tv_phone1=(TextView) findViewById(R.id.tv_phone1);
        if(cractVirtualNum==null||cractVirtualNum.trim().equals("")||cractVirtualNum.equals("null")||cractVirtualNum.equals("NULL")){
            tv_phone1.setText("暂无");
        }
        else{
            tv_phone1.setText(cractVirtualNum);
        }
        tv_phone2=(TextView) findViewById(R.id.tv_phone2);
        if(cractOfficeNum==null||cractOfficeNum.trim().equals("")||cractOfficeNum.equals("null")||cractOfficeNum.equals("NULL")){
            tv_phone2.setText("暂无");
        }
        else{
            tv_phone2.setText(cractOfficeNum);
        }
        tv_phone3=(TextView) findViewById(R.id.tv_phone3);
        if(cractOfficeShort==null||cractOfficeShort.trim().equals("")||cractOfficeShort.equals("null")||cractOfficeShort.equals("NULL")){
            tv_phone3.setText("暂无");
        }
        else{
            tv_phone3.setText(cractOfficeShort);
        }

        tv_emailvalue=(TextView) findViewById(R.id.tv_emailvalue);
        if(cractEmail==null||cractEmail.trim().equals("")||cractEmail.equals("null")||cractEmail.equals("NULL")){
            tv_emailvalue.setText("暂无");
        }
        else{
            tv_emailvalue.setText(cractEmail);
        }
        tv_name=(TextView) findViewById(R.id.tv_name);
        if(cractName==null||cractName.trim().equals("")||cractName.equals("null")||cractName.equals("NULL")){
            tv_name.setText("暂无");
        }
        else{
            tv_name.setText(cractName);
        }



        imgbtnsms=(ImageButton) findViewById(R.id.imgbtn_sms);
        imgbtnsms.setOnClickListener(this);
        imgbtnsms1=(ImageButton) findViewById(com.example.TCLibrary.R.id.imgbtn_sms1);
        imgbtnsms1.setOnClickListener(this);

        imgbtnbgdail=(ImageButton) findViewById(R.id.imgbtn_dails);
        imgbtnbgdail.setOnClickListener(this);
        // Buttons are hidden by reading back the TextView rather than the field, so they follow
        // exactly the same missing-value test as the labels; the mobile row hides both its dial
        // and SMS buttons.
        if(tv_phone.getText().toString().trim().equals("暂无")) {
            imgbtnbgdail.setVisibility(View.GONE);
            imgbtnsms.setVisibility(View.GONE);
        }
        imgbtnbgdail1=(ImageButton) findViewById(R.id.imgbtn_dails1);
        imgbtnbgdail1.setOnClickListener(this);
        if(tv_phone1.getText().toString().trim().equals("暂无")) {
            imgbtnbgdail1.setVisibility(View.GONE);
            imgbtnsms1.setVisibility(View.GONE);
        }

        // The office number and office short number rows have only a dial button, so only that
        // button is hidden for them.
        imgbtnbgdail2=(ImageButton) findViewById(R.id.imgbtn_dails2);
        imgbtnbgdail2.setOnClickListener(this);
        if(tv_phone2.getText().toString().trim().equals("暂无")) {
            imgbtnbgdail2.setVisibility(View.GONE);
        }

        imgbtnbgdail3=(ImageButton) findViewById(R.id.imgbtn_dails3);
        imgbtnbgdail3.setOnClickListener(this);
        if(tv_phone3.getText().toString().trim().equals("暂无")) {
            imgbtnbgdail3.setVisibility(View.GONE);
        }

        imgbtnbgdail=(ImageButton) findViewById(R.id.imgbtn_bgemail);
        imgbtnbgdail.setOnClickListener(this);

        discuss = (Button) findViewById(R.id.discuss);
        discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the code and name under the lowercase keys "cractcode" and "cractname"
                // inside a bundle named "in", which is what DiscussSendActivity reads.
                Intent i = new Intent(DetailedActivity.this, DiscussSendActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("cractcode", cractCode);
                bundle.putString("cractname",cractName);
                i.putExtra("in", bundle);
                startActivity(i);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Keeps the default behaviour, which finishes the activity.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids come from two R classes, and the SMS button for the virtual
        // number is matched on the com.example.TCLibrary id it was looked up with.
        switch (v.getId()) {
            case R.id.imgbtn_dails:
                Log.i("S","号码是"+cractMobile);
                // This test rejects only null, empty and "暂无", since a missing number already hid
                // the button in onCreate. When it passes, the history row is written before the
                // call starts.
                if(cractMobile!=null&&!cractMobile.equals("")&&!cractMobile.equals("暂无")){
                    DateBaseHelper dateBaseHelper=new DateBaseHelper();
                    // Timestamp pattern is year-month-day hour:minute:second followed by a
                    // trailing space, formatted from the device clock in the default time zone;
                    // crActAndOrgType is "0" for every dial button.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
                    Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                    String dialTime = formatter.format(curDate);
                    ContentValues cv = new ContentValues();
                    cv.put("crActAndOrgUnid",cractUuid);
                    cv.put("crActAndOrgName",cractName);
                    cv.put("crActAndOrgMoblie",cractMobile);
                    cv.put("crActAndOrgType","0");
                    cv.put("crdialTitme",dialTime);
                    cv.put("crOrgName",departName);
                    dateBaseHelper.dailInsert(cv);

                    // ACTION_CALL dials immediately with no confirmation screen and needs the
                    // CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+cractMobile));
                    startActivity(intent);
                }
                else{
                    Toast.makeText(this,"此号码不允许呼叫",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.imgbtn_sms:
                Log.i("S","第一个发短信按钮");
                if(cractMobile!=null&&!cractMobile.equals("")&&!cractMobile.equals("暂无")){
                    // ACTION_SENDTO with an smsto URI opens a messaging app addressed to the
                    // number without sending anything; no history row is written for SMS.
                    Uri smsToUri = Uri.parse("smsto://"+cractMobile);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    startActivity(intent);
                }
                else{
                    Toast.makeText(this,"此号码不允许发短信",Toast.LENGTH_SHORT).show();
                }

                break;
            // Same log-then-call sequence as the mobile case, with the virtual number stored under
            // crActAndOrgMoblie.
            case R.id.imgbtn_dails1:
                Log.i("S","号码是"+cractVirtualNum);
                if(cractVirtualNum!=null&&!cractVirtualNum.equals("")&&!cractVirtualNum.equals("暂无")){
                    DateBaseHelper dateBaseHelper=new DateBaseHelper();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
                    Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                    String dialTime = formatter.format(curDate);
                    ContentValues cv = new ContentValues();
                    cv.put("crActAndOrgUnid",cractUuid);
                    cv.put("crActAndOrgName",cractName);
                    cv.put("crActAndOrgMoblie",cractVirtualNum);
                    cv.put("crActAndOrgType","0");
                    cv.put("crdialTitme",dialTime);
                    cv.put("crOrgName",departName);
                    dateBaseHelper.dailInsert(cv);

                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+cractVirtualNum));
                    startActivity(intent);
                }
                else{
                    Toast.makeText(this,"此号码不允许呼叫",Toast.LENGTH_SHORT).show();
                }

                break;
            case com.example.TCLibrary.R.id.imgbtn_sms1:
                Log.i("S","第二个发短信按钮");
                if(cractVirtualNum!=null&&!cractVirtualNum.equals("")&&!cractVirtualNum.equals("暂无")){
                    Uri smsToUri = Uri.parse("smsto://"+cractVirtualNum);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    startActivity(intent);
                }
                else{
                    Toast.makeText(this,"此号码不允许发短信",Toast.LENGTH_SHORT).show();
                }

                break;
            // Same log-then-call sequence, with the office number stored under crActAndOrgMoblie.
            case R.id.imgbtn_dails2:
                Log.i("S","第三个电话按钮");
                if(cractOfficeNum!=null&&!cractOfficeNum.equals("")&&!cractOfficeNum.equals("暂无")){
                    DateBaseHelper dateBaseHelper=new DateBaseHelper();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
                    Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                    String dialTime = formatter.format(curDate);
                    ContentValues cv = new ContentValues();
                    cv.put("crActAndOrgUnid",cractUuid);
                    cv.put("crActAndOrgName",cractName);
                    cv.put("crActAndOrgMoblie",cractOfficeNum);
                    cv.put("crActAndOrgType","0");
                    cv.put("crdialTitme",dialTime);
                    cv.put("crOrgName",departName);
                    dateBaseHelper.dailInsert(cv);

                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+cractOfficeNum));
                    startActivity(intent);
                }
                else{
                    Toast.makeText(this,"此号码不允许呼叫",Toast.LENGTH_SHORT).show();
                }

                break;
            // Same log-then-call sequence, with the office short number stored under
            // crActAndOrgMoblie.
            case R.id.imgbtn_dails3:
                Log.i("S","办公短号拨号按钮");
                if(cractOfficeShort!=null&&!cractOfficeShort.equals("")&&!cractOfficeShort.equals("暂无")){
                    DateBaseHelper dateBaseHelper=new DateBaseHelper();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
                    Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                    String dialTime = formatter.format(curDate);
                    ContentValues cv = new ContentValues();
                    cv.put("crActAndOrgUnid",cractUuid);
                    cv.put("crActAndOrgName",cractName);
                    cv.put("crActAndOrgMoblie",cractOfficeShort);
                    cv.put("crActAndOrgType","0");
                    cv.put("crdialTitme",dialTime);
                    cv.put("crOrgName",departName);
                    dateBaseHelper.dailInsert(cv);

                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+cractOfficeShort));
                    startActivity(intent);
                }
                else{
                    Toast.makeText(this,"此号码不允许呼叫",Toast.LENGTH_SHORT).show();
                }

                break;
            // The head bar back button closes this screen.
            case R.id.Btn_Back:
                this.finish();
                break;
            default:
                break;
        }
    }
}
