/*
 * Feeds a ViewPager with zoomable image pages whose addresses come from the static
 * ViewPagerYHActivity.urls list. The page count is the size of urls, but only once
 * ViewPagerYHActivity.list is non-null; otherwise the pager has no pages. instantiateItem creates
 * a PhotoView per page, hands loading to the Universal Image Loader singleton and adds the view to
 * the container. destroyItem removes that same view, and isViewFromObject matches pages by
 * identity because the page object is the view itself.
 */
package com.syletro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.example.syletro_mobile_yh.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syletro.activity.ViewPagerYHActivity;
import com.syletro.view.PhotoView;

import java.io.InputStream;
import java.util.List;

public class SamplePagerAdapter extends PagerAdapter
{ 
	 Dialog pro; 
     List<String> picturepath; 
     Context context; 
     String  path;   
  
     public SamplePagerAdapter(final ViewPagerYHActivity viewPagerActivity,List<String> picturepath) 
     { 
         
         this.context = viewPagerActivity;
         this.picturepath=picturepath;
     } 

     @Override 
     public int getCount()
     { 
    	 int nSize = 0;
		//网络图片
		if (ViewPagerYHActivity.list != null) {
			 // The null check is on list while the count comes from urls, so both must be set
			 // before the pager asks for its count.
			 nSize = ViewPagerYHActivity.urls.size();
			
		}
		
    	 return nSize; 
     } 

     @Override 
     public boolean isViewFromObject(View view, Object object)
     { 
         // Holds because instantiateItem returns the very view it added.
         return view == object; 
     } 

     @Override 
     public void destroyItem(ViewGroup container, int position, Object object)
     { 
         container.removeView((View) object); 
     } 


     @Override 
     public View instantiateItem(ViewGroup container, int position)
     { 
         PhotoView photoView = new PhotoView(container.getContext());
         // position indexes urls; displayImage fills the view once the image is loaded.
         ImageLoader.getInstance().displayImage(ViewPagerYHActivity.urls.get(position), photoView);
         container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT); 
         return photoView; 
     }
       
     //获取本地图片
    	
 	 private Bitmap getDiskBitmap(String pathString)   
 	  {   
 	      Bitmap bitmap = null;   
 	    try   
 	    {   
		  // 获取本地默认图片
 	       InputStream is = context.getResources().openRawResource(R.drawable.morentupian);
 	    	bitmap = BitmapFactory.decodeStream(is);
 	    } catch (Exception e)   
 	    { 
 	    } 
 	    return bitmap;   
 	  }
 	 
	
	
	
}
