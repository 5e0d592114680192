/*
 * Fills the local contact tables from an XML document fetched through RisenContactsXml, but only
 * when the org table is empty. onStart creates a DateBaseHelper and starts a thread. Holding a
 * lock on the class, that thread counts the org rows, fetches the XML and walks it with a pull
 * parser inside one transaction. The element right after each ADD start tag, when it is account or
 * org, becomes a row in the table of that name. Relation elements under R go to
 * core_account_organiz. The inserts are committed only if parsing reaches the end of the document.
 */
package com.syletro.service;

import android.app.Service;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;
import android.util.Xml;

import com.syletro.db.DateBaseHelper;
import com.syletro.webservice.RisenContactsXml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 通讯录信息更新 
 *
 */
public class ContactsXmlService extends Service{

	/**
	 * Replaced on every onStart. The worker thread reads this field only when it runs.
	 */
	DateBaseHelper dateBaseHelp;
	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
	@Override
	 public void onStart(Intent intent, int startId) {  
	  super.onStart(intent, startId);  
	  dateBaseHelp=new DateBaseHelper();
	  initContactsXml();
	 } 
	

	
	private void initContactsXml() {
		new Thread(){
			public void run() {
				super.run();
				// The class lock makes runs from repeated starts wait for each other. A later run
				// that finds org rows written by an earlier one skips the fetch.
				synchronized (ContactsXmlService.class) {
				SQLiteDatabase dbase= dateBaseHelp.getSqliteDatabase();
				String sql="select * from "+"org";
				Cursor cursor=dbase.rawQuery(sql, null);
				int curcount=cursor.getCount();
				cursor.close();
				// Any existing org row, whatever wrote it, skips the whole fetch and parse.
				if(curcount==0){
					
					ContentValues cv=new ContentValues();
					ContentValues cvR=new ContentValues(); 
					RisenContactsXml webServiceInfoXml = new RisenContactsXml();
					
					Calendar ca = Calendar.getInstance();//得到一个Calendar的实例 
					ca.set(2014, 8, 1, 10, 26, 45); 
					String date = "2014-08-01 01:12:12";
					
					// getContacts is always given the same fixed date string. Its result is parsed
					// below as XML.
					String strJson = webServiceInfoXml.getContacts(date);
				
                    XmlPullParser parser = Xml.newPullParser();
                    dbase.beginTransaction();
                    try {
                        // getBytes uses the platform default charset, which on Android is UTF-8,
                        // matching the encoding given to the parser.
                        parser.setInput(new ByteArrayInputStream(strJson.getBytes()), "UTF-8");
                        int event = parser.getEventType();
                        while (event != XmlPullParser.END_DOCUMENT) {
                            switch (event) {
                            
                                case XmlPullParser.START_TAG:
                                    String strName = parser.getName();
									//解析
                                    if (strName.equals("ADD")){
                                    	// Only the event right after the ADD start tag is
                                    	// examined. It must be an account or org start tag for a
                                    	// record to be read.
                                    	event=parser.next();
                                    	strName = parser.getName();
                                    	if (strName.equals("account")||strName.equals("org")) {
											if (event == XmlPullParser.START_TAG) {
												// Consumes the events of one record, collecting each
												// child field into cv. It breaks out after the
												// insert, and the outer loop then goes on from
												// there.
												while (true) {
													event = parser.next();
													strName = parser.getName();
													if (event == XmlPullParser.START_TAG
															&& !strName
																	.equals("account")
															&& !strName
																	.equals("org")) {
														// Every child start tag other than account, org and R
														// becomes a column named after the tag, holding its text.
														if (!strName.equals("R")) {
															// Moves to the text event so that getText returns
															// the element's content.
															event = parser.next();
															cv.put(strName,parser.getText());
														}
														if(strName.equals("R")){
															while (true) {
																event = parser.next();
																strName = parser.getName();
																// Stops at the first relation start tag inside R, so
																// each R contributes one core_account_organiz row.
																if(event == XmlPullParser.START_TAG&& strName.equals("relation")){
																	// The attribute values at positions 0 to 3 fill these
																	// four columns in that order. cvR is never cleared,
																	// so each insert overwrites the same four keys.
																	cvR.put("cramoOrd", parser.getAttributeValue(0));
																	cvR.put("cramoCractUuid", parser.getAttributeValue(1));
																	cvR.put("cramoCrorgUuid", parser.getAttributeValue(2));
																	cvR.put("cramoUnid", parser.getAttributeValue(3));
																	long temp=dbase.insert("core_account_organiz", null, cvR);
																	Log.i("core_account_organiz", temp+"");
																	
																	break;
																}
															}
														}
													} else if (event == XmlPullParser.END_TAG&& strName.equals("cractPyjx")) {
														// An account record ends at the cractPyjx end tag
														// rather than at the account end tag, so cractPyjx
														// must be its last field. Fields after it are not
														// part of this row. insert returns the new row id,
														// or -1 on failure, and that value is only logged.
														long temp=dbase.insert("account", null, cv);
														Log.i(temp+"___act", cv.toString());
														// A fresh ContentValues keeps the columns of one
														// record out of the next.
														cv=new ContentValues();
														break;
													}else if (event == XmlPullParser.END_TAG&& strName.equals("org")){
														// An org record ends at its own end tag.
														long temp=dbase.insert("org", null, cv);
														Log.i(temp+"___org", cv.toString());
														cv=new ContentValues();
														break;
													}
												}
											}
										}
                                    } 
                            }
                             // Advances the outer loop. After a break from the record loop, this
                             // moves past the event that ended the record.
                             event = parser.next();
                        }
                        dbase.setTransactionSuccessful();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Commits if setTransactionSuccessful ran, otherwise rolls back every
                        // insert from this run.
                        dbase.endTransaction();
                    }
					

				}
				}
				
			}
		}.start();
	  
	 }

}
