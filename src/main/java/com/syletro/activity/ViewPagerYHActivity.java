/*
 * Shows a paged image viewer: onCreate reads a URL from the intent's "id" bundle, shows a progress
 * dialog and starts a worker thread that POSTs to it with an empty form. doPost sends the request
 * through a lazily built Apache HttpClient, togetJson pulls each "img" string out of records.list,
 * and both store the list in the static urls field. The worker then sends message 2 to UiHandler
 * on the main thread, which creates or refreshes the SamplePagerAdapter, sets the page counter and
 * dismisses the dialog. The page listener keeps selectedPageNo and the counter text in step with
 * swipes.
 */
package com.syletro.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.adapter.SamplePagerAdapter;
import com.syletro.core.CommActivity;
import com.syletro.view.HeadBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ViewPagerYHActivity extends CommActivity implements View.OnClickListener{

	private List<String> picturepath;
    private ViewPager mViewPager;  
    public HeadBar headBar; 
    public TextView tv_page; 
    
    SamplePagerAdapter adapter;
    
    UiHandler uiHandler;
    
    String url;
    
    Dialog pro ;
	/**
	 * Set only when message 1 arrives, to the size of the delivered list.
	 */
	public static int pages=1;
	Bundle bundle;
	public static String ALBUM_PATH
	 = Environment.getExternalStorageDirectory() + "/MyDownload/";
	private HttpClient httpClient;
	String strUrl;
	String oafdid,offid,offdate;
	public static String urlFile = "";
	
	/**
	 * Assigned by doPost on the worker thread on every load, even a failed one. The page
	 * counter reads its size.
	 */
	public static List<String> urls;
	
	/**
	 * 1-based number of the visible page; starts at 1 so the counter reads "1/n" before any swipe.
	 */
	int selectedPageNo=1;
	
	public static List<String> sDrawables;
	
	public static List<String> list=new ArrayList<String>();
	
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        picturepath=new ArrayList<String>();
        // Indeterminate and not cancelable, so only the handler's message 2 closes it.
        pro = ProgressDialog.show(this, "", "正在加载,请稍候...",true, false);
        mViewPager = (ViewPager) findViewById(R.id.Layout_Login1);
        
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { 
			
			@Override
			public void onPageSelected(int arg0) {
				// ViewPager reports a 0-based index; index 2 of 5 pages shows "3/5".
				selectedPageNo=arg0+1;
				tv_page.setText(selectedPageNo+"/"+urls.size());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
        
        headBar=(HeadBar) findViewById(R.id.HeadBra);
        headBar.setTitle("正文");
        headBar.getImgRight().setVisibility(View.INVISIBLE);
        headBar.setWidgetClickListener(this);
		
        headBar.getRelativeLayout().setBackgroundColor(Color.parseColor("#0062d0"));
        tv_page=(TextView) findViewById(R.id.tv_page);
        
        uiHandler=new UiHandler();
        sDrawables=new ArrayList<String>();
        
        Intent intent = getIntent();
	    if(intent!=null&&intent.getBundleExtra("id")!=null){
	   bundle= intent.getBundleExtra("id");
	   if (bundle!=null) {
		   url=bundle.getString("url");
	    }
	  }
	    List<NameValuePair> params = new ArrayList<NameValuePair>(); 
	    login(url,params);
    }
   
   //login 
	private void login(final String url,final List<NameValuePair> params) {
		new Thread() {
			public void run() {
				super.run();
				List<String> picture=new ArrayList<String>();
				picture=doPost(url,params);
				Message msg = new Message();
		        msg.what=2;
		        uiHandler.sendMessage(msg);
			}
		}.start();
	}
   
    public  List<String> doPost(final String url,List<NameValuePair> params){
    	int index = url.indexOf("&pageurl");
    	HttpPost httpRequest = new HttpPost(url);
    	List<String> result =new ArrayList<String>();
    	String strResult="";
    	// Built once and reused by later requests from this activity.
    	if (httpClient == null) {
			httpClient = this.createHttpClient();
		}
            try{
            	httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            	HttpResponse httpResponse = httpClient.execute(httpRequest);
            	// Only status 200 is parsed; any other status aborts the request and leaves the
            	// result empty.
            	if (httpResponse.getStatusLine().getStatusCode()==200){
            		strResult = EntityUtils.toString(httpResponse.getEntity());
            		result=togetJson(strResult);
            	}else{
            		strResult="Error Response: "+httpResponse.getStatusLine().toString();
            		httpRequest.abort();
            	}
            }catch (ClientProtocolException e){ 
            	strResult=String.valueOf(e.getMessage());
            	e.printStackTrace();
            }catch (IOException e){ 
            	strResult=String.valueOf(e.getMessage());
            	e.printStackTrace();
            }catch (Exception e){
            	strResult=String.valueOf(e.getMessage());
            	e.printStackTrace();
            }
	            
	            
            Log.v("strResult", strResult);
            // Assigned even when the request failed, so the handler sees an empty list.
            urls=result;
            return result;   
    }
    /**
     * Expects {"success":"true","records":{"list":[{"img":"a.png"}]}}, which yields ["a.png"];
     * getString returns a nested object as JSON text, which is then parsed again. A missing key or
     * parse error ends the loop, keeping any images already added.
     */
    public List<String> togetJson(String strJson){
    	List<String> list=new ArrayList<String>();
    	try {
    		JSONObject jsonObject=new JSONObject(strJson);
    		String success=jsonObject.getString("success");
    		String results=jsonObject.getString("records");
    		if (success.equals("true")) {
    			String imgString=new JSONObject(results).getString("list");
        		JSONArray jList = new JSONArray(imgString);
        		for (int i = 0; i < jList.length(); i++) {
        			JSONObject innerObj = jList.getJSONObject(i);
        			String img=innerObj.getString("img");
        			list.add(img);
				}
			}
		  	
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
    	urls=list;
    	return list;
    }
    /**
     * Connect and read timeouts are 30 s each; the thread-safe connection manager lets the client
     * be used from worker threads.
     */
    public HttpClient createHttpClient() {
		final HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);

		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		ThreadSafeClientConnManager conManager = new ThreadSafeClientConnManager(
				params, schReg);

		return new DefaultHttpClient(conManager, params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_Back:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Created in onCreate on the main thread, so its messages are handled there.
	 */
	class UiHandler extends Handler{ 
		
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// Not sent by this class; it stores the list and its size as the page count.
			case 1:
				sDrawables=(List<String>) msg.obj;
				pages=sDrawables.size();

				break;
			case 2:
				// The first result creates the adapter. Later results only refresh the pages.
				if (adapter == null) {
					adapter = new SamplePagerAdapter(ViewPagerYHActivity.this,picturepath);
					mViewPager.setAdapter(adapter);
				}
				else {
					adapter.notifyDataSetChanged();
				}
				// An empty list shows a blank counter instead of "1/0".
				tv_page.setText(urls.isEmpty() ? "" : selectedPageNo+"/"+urls.size());
				pro.dismiss();
				break;
			default:
				break;
			}
		};
		
	}
	

}
