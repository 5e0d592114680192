/*
 * Keeps one process-wide XMPPConnection in a volatile static field. getConnection opens it on
 * first use and replaces it whenever the existing one reports not connected. closeConnection
 * disconnects it and clears the field, so the next getConnection opens a new one. closeConnection
 * reads the field directly, so it needs a prior getConnection.
 */
package com.lorvinia.util;

import android.annotation.TargetApi;
import android.os.NetworkOnMainThreadException;
import android.util.Log;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * xmpp连接工具类
 * 实现单例连接
 */
public class XmppConnectTool {
    private static volatile XMPPConnection con = null;
    @TargetApi(11)
    private static void openConnection() {
        try {
            ConnectionConfiguration connConfig = new ConnectionConfiguration("203.0.113.10", 5222);

            connConfig.setReconnectionAllowed(true);
            con = new XMPPConnection(connConfig);
            // If connect throws, con keeps the new but unconnected instance, and getConnection
            // returns it.
            con.connect();
            Log.d("--isConnected--","--tags-form--2");
        } catch (XMPPException xe) {
            xe.printStackTrace();
        }

        catch (NetworkOnMainThreadException e){
            // Reached when this runs on the main thread. con is then left unconnected.
            Log.d("XmppConnectTool","链接服务器失败");
        }

    }

    public static synchronized XMPPConnection getConnection() {
        Log.d("--isConnected--","--tags-form--0");
        if (con == null) {
            synchronized(XmppConnectTool.class){
                if (con == null) {
                    Log.d("--isConnected--","--tags-form--1");
                    openConnection();

                }
            }

        }
       else if(!con.isConnected()){
            // This builds a new connection instead of reconnecting the old one.
            openConnection();
        }
        
        return con;
    }

    public static void closeConnection() {
        con.disconnect();
        con = null;
    }

}
