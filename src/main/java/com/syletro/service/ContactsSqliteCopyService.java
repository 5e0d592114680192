/*
 * Copies a bundled SQLite database from the app's assets into a folder on external storage, but
 * only when the target file is not already there. After a successful copy it sends an ordered
 * broadcast to announce that the copy is done. onStart creates a DateBaseHelper and then calls
 * sqliteCopy on the same thread. sqliteCopy makes the folder, checks for the file and streams the
 * asset into it. The target folder and file name are built once per instance from the external
 * storage root and CommActivity's constants.
 */
package com.syletro.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.syletro.core.CommActivity;
import com.syletro.db.DateBaseHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ContactsSqliteCopyService extends Service {



	Context context;
	DateBaseHelper dateBaseHelp;
	/**
	 * Read when the object is constructed. DATABASE_PATH below is built from it, so this field
	 * must stay declared above that one, since field initializers run in textual order.
	 */
	File sdcard_path = Environment.getExternalStorageDirectory();

	// 绝对路径
	final String DATABASE_PATH=sdcard_path.getPath()+"/"+CommActivity.DATABASE_FILEPATH;   
  final String DATABASE_FILENAME =CommActivity.DATABASE_FILENAME;

  Intent copyServiceIntent;
	@Override
	public IBinder onBind(Intent intent) {
		// Binding throws, so clients must use startService to run the copy.
		throw new UnsupportedOperationException("Not yet implemented");
	}
	@Override
	 public void onStart(Intent intent, int startId) {  
	  super.onStart(intent, startId);  
	  dateBaseHelp=new DateBaseHelper();
	  IntentFilter isf = new IntentFilter();
    isf.addAction("com.syletro.service.ContactsSqliteCopyService");
    // The copy runs inside onStart itself, so a large asset delays the return from onStart.
    sqliteCopy();
	 }
	 
	 
	 // 拷贝数据库到sd卡
  private void sqliteCopy(){
    
    try {     
                // The full target path is the folder path, then a slash, then the configured file
                // name.
                String databaseFilename = DATABASE_PATH +"/"+ DATABASE_FILENAME;                            
                File dir = new File(DATABASE_PATH);                  
                if (!dir.exists())// 判断文件夹是否存在，不存在就新建一个                
                {                    
                    // mkdir creates only the last folder level, so the parent of DATABASE_PATH
                    // must already exist.
                    dir.mkdir();
                    Log.i("ReleaseDataBaseActivity", "dir made:" + DATABASE_PATH);
                }
                else
                {
                  Log.i("ReleaseDataBaseActivity", "dir exist:" + DATABASE_PATH);
                }
    
                InputStream is = null;
                OutputStream os = null;
                try {                      
                  
                      File filetemp = new File(databaseFilename);
                      // An existing file is kept unchanged and no broadcast is sent, so each
                      // target file is copied at most once.
                      if (!filetemp.exists())

                      {
                        // The asset name is the database file name cut at its first dot: for a
                        // file name of contacts.db, the asset opened is contacts.
                        Log.i("ReleaseDataBaseActivity", "file not exist:" + databaseFilename);
                        // 获得资源中数据库文件的InputStream对象 
                        is = getAssets().open(DATABASE_FILENAME.split("[.]")[0]);
                                
                        int DATABASE_SIZE = is.available();
                        
                        Log.i("ReleaseDataBaseActivity", "DATABASE_SIZE:" + 1);               
                        int count  = 0;                   
                        Log.i("ReleaseDataBaseActivity", "count:" + count);
                        os = new FileOutputStream(databaseFilename);                 
                      
                        byte[] buffer = new byte[1024];                
                        Log.i("ReleaseDataBaseActivity", "count:" + count);                
                        // Copies in chunks of up to 1024 bytes until read reports that no more
                        // data is left.
                        while((count = is.read(buffer)) > 0) {                    
                            os.write(buffer, 0, count);                
                        }                
                        os.flush();               
                        // The finally block closes both streams again whatever the outcome, which
                        // also covers a failure part way through the loop.
                        os.close();               
                        is.close();
                        
                        
                        /**
                         * 发送拷贝完成的有序广播 
                         */
                        copyServiceIntent=new Intent();
						// Receivers must match this exact action string. A null permission on
						// sendOrderedBroadcast lets any matching receiver get it, one receiver at
						// a time in priority order.
						copyServiceIntent.setAction("ContactsSqliteCopyService");
						sendOrderedBroadcast(copyServiceIntent, null);
            }
                  } catch (FileNotFoundException e) {
                      // Reached when the asset is missing or the target file cannot be created. No
                      // file is deleted on this path.
                      Log.e("Database", "File not found");
                      e.printStackTrace();
                  } catch (IOException e) {
                      Log.e("Database", "IO exception");
                      e.printStackTrace();
                      // A copy cut short leaves no file, so the next start copies again.
                      new File(databaseFilename).delete();
                  } finally {
                      // Each close has its own try, so a failure closing the output still lets the
                      // input be closed.
                      try {
                          if (os != null) {
                              os.close();
                          }
                      } catch (IOException e) {
                          e.printStackTrace();
                      }
                      try {
                          if (is != null) {
                              is.close();
                          }
                      } catch (IOException e) {
                          e.printStackTrace();
                      }
                  }
             
            } catch (Exception e) {
            }
  }
 
}
