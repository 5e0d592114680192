package com;

import android.app.Application;
import android.os.Environment;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.IOException;

/**
 *	应用程序入口
 */
public class DemoApplication extends Application {

	/**
	 * 重构父类的方法
	 */
	@Override
	public void onCreate() {

		File discCacheDir = new File(Environment.getExternalStorageDirectory().getPath() + "/AndroidMobile/headportrait");
		DiskCache discCache;
		try {
			discCache = new LruDiscCache(discCacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100);
		} catch (IOException e) {
			discCache = new UnlimitedDiscCache(discCacheDir);
		}
		//第一步：配置ImageLoader(只配置一次)  
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())  
		        .threadPoolSize(3)//线程池内加载的数量  
		        .threadPriority(Thread.NORM_PRIORITY - 2)  
		        .denyCacheImageMultipleSizesInMemory()  
		        .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // You can pass your own memory cache  
		        .memoryCacheSize(2 * 1024 * 1024)    //缓存到内存的最大数据  
		        .discCacheSize(50 * 1024 * 1024)     //缓存到文件的最大数据  
		        .discCacheFileNameGenerator(new Md5FileNameGenerator()) //将保存的时候的URI名称用MD5 加密  
		        .tasksProcessingOrder(QueueProcessingType.LIFO)  
		        .discCacheFileCount(100) // 缓存的文件数量  
		        .discCache(discCache)//自定义缓存路径  
		        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())  
		        .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间  
		        .writeDebugLogs() // Remove for releaseapp  
		        .build();//开始构建  
		
		ImageLoader.getInstance().init(config);
		super.onCreate();
		
		//在重写Android的Application方法中初始化SDK  
        SDKInitializer.initialize(this);  
	}

}
