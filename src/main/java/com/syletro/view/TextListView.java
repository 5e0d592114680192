/*
 * Jump strip: setMap fills this layout with one large, centred TextView per map entry, and a tap
 * scrolls the attached ListView to that entry's key and clears the strip. holdLayout clears the
 * strip after four seconds. It sleeps on a worker thread and then posts message 1 to uiHandler,
 * which runs the fade and the removal. Taps do nothing until setSortListView has supplied a list.
 */
package com.syletro.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

public class TextListView extends LinearLayout{
	private ListView sortListView;
	
	LinearLayout layout = null;
	Context context;
	public TextListView(final Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		layout=this;
		// The handler binds to the looper of the thread that runs the constructor, so messages
		// sent from holdLayout's worker thread are handled on that thread.
		uiHandler = new UiHandler();
	}
	
	public ListView getSortListView() {
		return sortListView;
	}

	public void setSortListView(ListView sortListView) {
		this.sortListView = sortListView;
	}

	Map<Integer,String> map;
	public Map<Integer, String> getMap() {
		return map;
	}

	public void setMap(Map<Integer, String> mapList) {
		this.map=mapList;
		// Removes earlier entries, so repeated calls replace the strip instead of appending to it.
		removeAllViews();
		// Views are added in the map's key iteration order; each key is later used directly as a
		// list position.
		for (int mapKey : map.keySet()) {
			String strTitle=map.get(mapKey);
			
			TextView  tv=new TextView(context);
			tv.setTextSize(30);
			tv.setText(strTitle);
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i("v.gettext",mapKey+"");
					if(getSortListView()!=null){
						getSortListView().setSelection(mapKey);
						layout.removeAllViews();

					}
				}
			});
			
			this.addView(tv);
		}
	}
    public void holdLayout(){
  	  new Thread() {
          @Override
          public void run() {
              try {
                  Thread.sleep(4000);
                  Message msg = new Message();
                  msg.what = 1;
                  uiHandler.sendMessage(msg);
              } catch (InterruptedException e) {
                  e.printStackTrace();
              }
          }
      }.start();
    }
	private UiHandler uiHandler;
	
	class UiHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			// Default dispatch runs first, and message 1 is then handled here.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				AlphaAnimation animationClose = new AlphaAnimation(1.0f, 0.0f);
				animationClose.setDuration(200);
				layout.setAnimation(animationClose);
				animationClose.startNow();
				layout.removeAllViews();
				break;

			default:
				break;
			}
		}

	}

	
}
