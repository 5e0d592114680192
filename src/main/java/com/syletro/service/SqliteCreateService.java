/*
 * Seeds the contact database from the bundled asset yuhang.xml when the org table is empty.
 * onStart creates a DateBaseHelper and starts a thread that parses the asset with a pull parser
 * inside one transaction, under a class lock. Each account element yields a row in account and
 * each org element a row in org. Each of them also yields a row in common that merges name, id,
 * type and hierarchy fields. A list used as a stack holds finished org rows: an org is pushed when
 * its fields end and popped at its end tag. That lets an account take the level code, name and
 * uuid of the org that encloses it. Any exception leaves the transaction unmarked, so every insert
 * is rolled back.
 */
package com.syletro.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;
import android.util.Xml;

import com.syletro.db.DateBaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 通讯录信息创建 
 *
 */
public class SqliteCreateService extends Service{

	
	DateBaseHelper dateBaseHelp;
	
	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	@Override
	 public void onStart(Intent intent, int startId) {  
	  super.onStart(intent, startId);  
	  dateBaseHelp=new DateBaseHelper();
	  InsertInfo();
	 }   

	
	private void InsertInfo() {
		new Thread(){
			
			public void run() {
				super.run();
				// 数据库更新线程
				if (dateBaseHelp!=null) {
				// The class-wide lock makes concurrent starts run one after another. A later run
				// sees the rows committed by an earlier one and skips.
				synchronized (SqliteCreateService.class) {
				SQLiteDatabase dbase= dateBaseHelp.getSqliteDatabase();
				
				String sql="select * from "+"org";
				Cursor cursor=dbase.rawQuery(sql, null);
				int curcount=cursor.getCount();
				cursor.close();
				// Seeding happens only when org holds no rows; otherwise the asset is never
				// opened.
				if(curcount==0){
					ContentValues cv=new ContentValues();	
					// commCv collects the merged row for common. It is rebuilt after each account
					// or org insert.
					ContentValues commCv=new ContentValues();
					//用于记录存储该组织机构时，其组织机构父节点信息
					List<ContentValues>list=new ArrayList<ContentValues>();
					 XmlPullParser parser;
					 InputStream xmlIn=null;
					 dbase.beginTransaction();
					      try {
						      parser = Xml.newPullParser();
						      xmlIn=getAssets().open("yuhang.xml");
						      parser.setInput(xmlIn, "UTF-8");
						      int event = parser.getEventType();   
						      while(event != XmlPullParser.END_DOCUMENT){
						      switch(event){
						      case XmlPullParser.START_TAG:
									String jj = parser.getName();
									//解析
									if (jj.equals("account")){
										// Walks the events of one account, starting at its own
										// start tag, until the end tag of cractEmpnum, which must
										// be its last field.
										while (true) {	
											String strName = parser.getName();
											// getName returns null for text events, so those are
											// skipped here.
											if (strName != null) {
                                                 if (event == XmlPullParser.START_TAG
                                                         && !strName
                                                                 .equals("account")) {
                                                     // Moves to the text event so that getText gives the
                                                     // field's value.
                                                     event=parser.next();
                                                   //在通告信息表存储账户信息
                                                     if(strName.equals("cractName")){
                                                    	 commCv.put("crActAndOrgName",parser.getText());
                                                     }else if(strName.equals("cractUnid")){
                                                    	 commCv.put("crActAndOrgUnid",parser.getText());
                                                    	 // Type 0 marks an account row in common.
                                                    	 commCv.put("crActAndOrgType", "0");
                                                    	 commCv.put("crorgType", "0");
                                                     }else if(strName.equals("cractMobile")){
                                                    	 commCv.put("crActAndOrgMoblie",parser.getText());
                                                     }else if(strName.equals("cractCode")){
                                                    	 commCv.put("cractCode",parser.getText());
                                                     }
													if (list.size()>0) {
														// Accounts take level code and org name from the
														// nearest enclosing org, and its uuid as their parent
														// uuid. With an empty stack these fields are left unset.
														commCv.put("crorgLevelCode",list.get(list.size()-1).getAsString("crorgLevelCode"));
														commCv.put("crOrgName",list.get(list.size()-1).getAsString("crOrgName"));
														commCv.put("crorgParentUuid",list.get(list.size()-1).getAsString("crActAndOrgUnid"));
													}
                                                     // Every field, mapped above or not, also becomes an
                                                     // account column named after its tag.
                                                     cv.put(strName,parser.getText());
                                                     
                                                 } 
                                                 // strName still holds the tag name at the end tag,
                                                 // since END_TAG events carry a name too. An empty
                                                 // cractEmpnum element reaches this point straight
                                                 // after its start tag.
                                                 if(strName.equals("cractEmpnum")&&event==XmlPullParser.END_TAG){
                                                	    long temp=dbase.insert("account", null, cv);
														Log.i(temp+"___act", cv.toString());
														cv=new ContentValues();
														//存入通告信息表
														temp=dbase.insert("common", null, commCv);
														Log.i(temp+"___commCv", commCv.toString());
														commCv=new ContentValues();
                                                	  // Leaves the field loop. The org test below then
                                                	  // sees the cractEmpnum end tag and does not match,
                                                	  // so the switch case ends.
                                                	  break;
                                                  }
											}
                                                 event=parser.next();
										}
									}
									// Also reached right after an account record. The parser then
									// sits on the cractEmpnum end tag, so this test fails and no
									// org is read.
									if(parser.getName().equals("org")){
										while (true) {	
											String strName = parser.getName();
											if (strName != null) {
                                                 if (event == XmlPullParser.START_TAG
                                                         && !strName
                                                                 .equals("org")) {
                                                     // Moves to the text event so that getText gives the
                                                     // field's value.
                                                     event=parser.next();
                                                     //存入通讯录信息表
                                                     if(strName.equals("crorgShortName")){
                                                    	 commCv.put("crOrgName",parser.getText());
                                                    	 commCv.put("crActAndOrgName",parser.getText());
                                                     }else if(strName.equals("crorgLevelCode")){
                                                    	 commCv.put(strName, parser.getText());
                                                     }else if(strName.equals("crorgUuid")){
														// Type 1 marks an org row in common. Its uuid goes
														// into the column that accounts use for their own
														// id, and the stack lookup reads it back as an
														// account's crorgParentUuid.
														commCv.put("crActAndOrgUnid",parser.getText());
														commCv.put("crActAndOrgType","1");
                                                    	}else if(strName.equals("crorgParentUuid")){
                                                    	 commCv.put("crorgParentUuid",parser.getText());
                                                    	}else if(strName.equals("cractCode")){
                                                    	 commCv.put("cractCode",parser.getText());
                                                     }else if(strName.equals("crorgType")){
                                                    	 commCv.put("crorgType",parser.getText());
                                                     }
                                                     // Every field, mapped above or not, also becomes an
                                                     // org column named after its tag.
                                                     cv.put(strName, parser.getText());
                                                     
                                                 } 
                                                 // An org's fields end at crorgPpNature. The org is
                                                 // pushed at that point, before any nested org or
                                                 // account that follows it is read.
                                                 if(strName.equals("crorgPpNature")&&event==XmlPullParser.END_TAG){
                                                	    long temp=dbase.insert("org", null, cv);
														Log.i(temp+"___org", cv.toString());
														cv=new ContentValues();
														//存入通告信息表
														temp=dbase.insert("common", null, commCv);
														Log.i(temp+"___common", commCv.toString());
														//存入该组织机构，方便存账户信息时，获取相应父节点信息
														list.add(commCv);
														commCv=new ContentValues();
                                                	  break;
                                                  }
											}
                                                 event=parser.next();
										}
									}
									break;
						        // Every org end tag pops the innermost org, so accounts after it
						        // see the outer org again. Example: for org A holding org B and
						        // then account X, A is pushed, then B is pushed, then B is popped
						        // at its end tag, so X gets A's fields.
						        case XmlPullParser.END_TAG:
						         String currName = parser.getName();
						         if(currName.equals("org")){//循环结束，移除最后一个。
						        	 list.remove(list.size()-1);
					         }
						         break;
	                       }
						        event = parser.next();
				       }
					   // Reached only if the whole document was parsed without an exception.
					   dbase.setTransactionSuccessful();
					   }catch (IOException e) {
				         e.printStackTrace();
				         } catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Ends the transaction first, committing or rolling back, and then
							// closes the asset stream.
							dbase.endTransaction();
							if (xmlIn!=null) {
								try {
									xmlIn.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
				
				}
				}
			
				}
		
	}
}.start();
	
}
	
}
