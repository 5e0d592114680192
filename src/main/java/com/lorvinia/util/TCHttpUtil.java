/*
 * Wraps HTTP access for the app in two ways. GET and POST calls go through one Apache HttpClient
 * built when the object is created; they return the body as a string, stream or entity on status
 * 200, and an empty string or null otherwise. The two download methods use HttpURLConnection to
 * copy a URL into a file under external storage. Before writing, each checks with canonical paths
 * that the target stays inside its base directory, and each broadcasts a progress Intent after
 * every chunk read. In both, the finally blocks close the streams and disconnect the connection on
 * every exit path.
 */
package com.lorvinia.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.example.TCLibrary.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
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

public class TCHttpUtil {

	/**
	 * Each instance builds its own client here, and every request method of that instance shares
	 * it.
	 */
	HttpClient httpClient = createHttpClient();
	
	
	
	/**
	 * 用Get方法获取网络信息 返回Html文字
	 * @param url
	 * @return
	 */
	public String httpGet(String url){
		String request="";
		// A null URL returns the empty string without building a request.
		if(url==null)
			return request;
		//创建一个HTTP编程链接
		HttpGet httpGet = new HttpGet(url);
		try{
			//打开链接
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// Only a 200 reads the body. Any other status aborts the request so its connection is
			// released, and the empty string is returned.
			if(httpResponse.getStatusLine().getStatusCode()==200){
				request = EntityUtils.toString(httpResponse.getEntity());
				Log.i("TEST", "request:"+request);
			}else{
				httpGet.abort();
			}
		}catch(IOException e){
			
		}
		// On IOException, request still holds "", because it is only assigned after
		// EntityUtils.toString succeeds.
		return request;
	}
	
	
	/**
	 * 用Get方法获取网络信息
	 * @param url
	 * @return inputstream
	 */
	public InputStream httpGetInputStream(String url){
		InputStream request = null;
		if(url==null)
			return request;
		//创建一个HTTP编程链接
		HttpGet httpGet = new HttpGet(url);
		try{
			//打开链接
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if(httpResponse.getStatusLine().getStatusCode()==200){
				// The stream is the live response body, so the caller must read and close it. On a
				// non-200 status nothing is aborted and null is returned.
				request = httpResponse.getEntity().getContent();
			}
		}catch(IOException e){
			
		}
		return request;
	}
	
	/**
	 * 用Get方法获取网络信息
	 * @param url
	 * @return HttpEntity
	 */
	public HttpEntity httpGetHttpEntity(String url){
		Log.i("TEST", "httpGetHttpEntity(String url)__________"+ url);
		HttpEntity request = null;
		//创建一个HTTP编程链接
		HttpGet httpGet = new HttpGet(url);
		try{
			//打开链接
			HttpResponse httpResponse = httpClient.execute(httpGet);
			Log.i("TEST", "httpResponse.getStatusLine().getStatusCode():"+httpResponse.getStatusLine().getStatusCode());
			if(httpResponse.getStatusLine().getStatusCode()==200){
				// The entity is returned unconsumed, so the caller owns reading its content. On a
				// non-200 status or an IOException the result is null.
				request = httpResponse.getEntity();
				Log.i("TEST", "request:"+request);
			}
		}catch(IOException e){
			
		}
		return request;
	}
	
	/**
	 * Sends a POST with no body and follows the same 200-or-abort rule as httpGet.
	 */
	public String httpPost(String url){
		String request = "";
		HttpPost httpPost = new HttpPost(url);
		try{
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode()==200){
				request = EntityUtils.toString(httpResponse.getEntity());
			}else{
				httpPost.abort();
			}
		}catch(IOException e){
			System.out.println("aaaaaaaaaaaaaaaaaaaa"+request);
		}
		return request;
	}
	
	public String httpPost(String url,List<NameValuePair> parem){
		String request  = "";
		HttpPost httpPost = new HttpPost(url);
		try{
			// Form-encodes the pairs as UTF-8. An encoding failure is an IOException, so it also
			// ends in the empty string.
			httpPost.setEntity(new UrlEncodedFormEntity(parem,"UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode()==200){
				request = EntityUtils.toString(httpResponse.getEntity());
			}else{
				httpPost.abort();
			}
			
		}catch(IOException e){
			
		}
		return request;
	}
	
	/**
	 * 下载文件
	 * @param urlStr  	下载url
	 * @param sAction  	显示进度的action
	 * @param fileName  保存文件的文件名
	 * @param context   上下文对象
	 * @param mapUploadIndexl  第几个下载文件
	 * @return
	 */
	public boolean downloadFileOrImg(String urlStr,String sAction,String fileName,Context context,int mapUploadIndexl){
        // Returns true only after the whole body has been copied and flushed. Every failure path
        // returns false.
        URL url = null;
        HttpURLConnection conn = null;
        File file =null;
        InputStream input = null;
        OutputStream output = null;
        float progress = 0;
        boolean iscg=false;    //下载是否成功
       try {
                url = new URL(urlStr);
                conn = (HttpURLConnection) url.openConnection();
            String SDCard = Environment.getExternalStorageDirectory().getPath();
            String pathName = "AndroidMobile/Cache";//在SD卡上创建文件夹需要权限
            // Creates the cache path one segment at a time with mkdir. First it makes
            // "AndroidMobile" under the storage root, then "Cache" inside it, and SDCard advances
            // to each new directory.
            for(int i=0;i<pathName.split("/").length;i++)
                {
                    File f = new File(SDCard+"/"+pathName.split("/")[i]);
                    if(!f.exists()){
                        f.mkdir();
                    }
                    SDCard=f.getPath();
                }
            File cacheDir = new File(SDCard);
            SDCard=SDCard+"/"+fileName;//目录以及文件名

                file = new File(SDCard);
                // Rejects a fileName such as "../x" whose canonical path falls outside the cache
                // directory. This happens before any file is created.
                if(!isInsideDir(cacheDir, file)){
                    return iscg=false;
                }

                if(!file.exists()){
                    file.createNewFile();
                }
                input = conn.getInputStream();
                output = new FileOutputStream(file);
                // getContentLength is -1 when the server sends no length. Then downloadProgress is
                // always greater than fileSize, and every broadcast reports 100.
                float fileSize=conn.getContentLength();
                float downloadProgress=0;
                byte[] buffer = new byte[1024];
                int len = 0;
                while((len=input.read(buffer))!=-1){
                    output.write(buffer,0,len);
                    downloadProgress=downloadProgress+(float)len;
                    Log.i("debugdownload",downloadProgress / fileSize+"");
                    progress=downloadProgress/fileSize*1*1;
                    Intent it = new Intent("ServiceSend");
                    it.putExtra("type","ServiceProgressBar");// ServiceProgressBar 下载进度条
                    it.putExtra("mapUploadIndexl",mapUploadIndexl);
                    // Each chunk reports a whole percent, for example 512 of 2048 bytes gives
                    // 0.25, so 25. It is capped at 100 when more bytes arrive than announced.
                    it.putExtra("progress",(downloadProgress>fileSize ? 100 : (int)(progress*100)));
                    context.sendBroadcast(it);

                }

                output.flush();
                return iscg=true;
        } catch (MalformedURLException e) {
                e.printStackTrace();
                return iscg=false;
        } catch (IOException e) {
                e.printStackTrace();
                // The partial file is deleted only if the output stream was opened. If failure
                // comes earlier, a file made by createNewFile stays.
                if(output != null){
                    file.delete();
                }
                return iscg=false;
        } finally {
                // This runs after either return, so both streams and the connection are released
                // whether the copy succeeded or not.
                closeQuietly(output);
                closeQuietly(input);
                if(conn != null){
                    conn.disconnect();
                }
        }
	}
	
	/**
	 * Returns nothing. Callers learn the outcome only from the "Adapter" broadcasts, whose "index"
	 * extra echoes btn.
	 */
	public void httpDownload(String urlStr, String fileName,String path,String btn, Context context){
        URL url = null;
        HttpURLConnection conn = null;
        File file =null;
        InputStream input = null;
        OutputStream os = null;
        try {
            url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            String SDCard = Environment.getExternalStorageDirectory() + "";
            // The containment check runs before the directories exist. getCanonicalPath works on
            // paths that do not exist yet, so "../" segments in path or fileName are still
            // resolved.
            if(!isInsideDir(new File(SDCard), new File(SDCard+"/"+path+"/"+fileName))){
                return;
            }
            for(int i=0;i<path.split("/").length;i++)
            {
                File f = new File(SDCard+"/"+path.split("/")[i]);
                if(!f.exists()){
                    f.mkdir();
                }
                SDCard=f.getPath();
            }
            String pathName = SDCard+"/"+ fileName;//文件夹以及文件名
            file = new File(pathName);
            // The response stream opens before the existence check, so the request is made even
            // when the file is already present. finally closes it.
            input = conn.getInputStream();
            //如果文件已存在，发送已下载广播
            if(file.exists()){
                // For an existing file, one broadcast with the already-downloaded text is sent and
                // nothing is written.
                System.out.println("exits");
                Intent it = new Intent();
                it.putExtra("ft", "已下载");
                it.putExtra("index", btn);
                it.setAction("Adapter");
                context.sendBroadcast(it);
                return;
            }else{
                file.createNewFile();
                os = new FileOutputStream(file);
                // The content length is -1 when unknown. Then t >= b holds from the first chunk.
                float b =(float)conn.getContentLength();     //文件大小
                float t =0.00f;
                byte[] bytes = new byte[1024*4];
                int n;
                while ((n = input.read(bytes)) != -1) {
                    os.write(bytes, 0, n);

                    t=t+n;
                    Intent it = new Intent();
                    Log.d("debugJD", t/b+"");
                    // Until t reaches the content length, the whole percentage is sent with "%" appended.
                    // For example, 4096 of 8192 gives "50%".
                    if(t>=b){
                        // Once t reaches b, the finished string resource is sent instead of a
                        // percentage.
                        it.putExtra("ft", context.getResources().getString(R.string.tsxdk));//已下载完毕
                    }else{
                        it.putExtra("ft", (int)(t/b*100)+"%");
                    }

                    it.putExtra("index", btn);
                    it.setAction("Adapter");
                    context.sendBroadcast(it);

                }
                os.flush();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if(os != null){
                file.delete();
            }
        } finally {
            closeQuietly(os);
            closeQuietly(input);
            if(conn != null){
                conn.disconnect();
            }
        }
    }

	/**
	 * Appending the separator stops a sibling prefix from matching. For example, base "/sd/Cache/"
	 * rejects "/sd/CacheX/f", which a bare "/sd/Cache" prefix would accept. The directory itself
	 * also fails, because its canonical path lacks the trailing separator.
	 */
	private static boolean isInsideDir(File dir, File target) throws IOException {
		String base = dir.getCanonicalPath();
		if(!base.endsWith(File.separator)){
			base = base + File.separator;
		}
		return target.getCanonicalPath().startsWith(base);
	}

	/**
	 * Accepts null so finally blocks can pass streams that were never opened. A close failure is
	 * printed, not thrown.
	 */
	private static void closeQuietly(Closeable c) {
		if(c != null){
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
		
	/**
	 * Sets HTTP/1.1 with UTF-8 content, Expect: 100-continue, and 30-second connect and read
	 * timeouts.
	 */
	public HttpClient createHttpClient()
	{
		HttpParams params = new BasicHttpParams();
		
		//设置协议
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		
		//设置编码
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		
		//是否使用 Expect: 100-continue
		HttpProtocolParams.setUseExpectContinue(params, true);
		
		//设置连接超时时间
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		
		//设置socket超时时间
		HttpConnectionParams.setSoTimeout(params, 30000);
		
		//设置scheme注册表，scheme代表协议
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		
		//处理线程问题
		ThreadSafeClientConnManager connMgr = new ThreadSafeClientConnManager(params,schReg);
		
		// The thread-safe connection manager lets the shared client serve requests from several
		// threads at once.
		return new DefaultHttpClient(connMgr, params);
	}

	
}
