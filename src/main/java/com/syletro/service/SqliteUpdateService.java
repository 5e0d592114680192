/*
 * Keeps a local SQLite copy of accounts and orgs in step with a remote contacts feed, then sends
 * an ordered broadcast so listeners know the data can be read. onStart compares the last stored
 * server time with the device clock and either pulls changes or broadcasts at once. A worker
 * thread fetches an XML change set from RisenContacts since that time, walks it with a pull
 * parser, and passes each ADD, UPDATE or DELETE block to accountXml or orgXml. Those collect one
 * record into two ContentValues, one for the account or org table and one for the common table,
 * and write them when the record's closing tag arrives. The server time is saved only after the
 * whole document is applied.
 */
package com.syletro.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;
import android.util.Xml;

import com.syletro.core.CommActivity;
import com.syletro.db.DateBaseHelper;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.view.PinyinUtils;
import com.syletro.webservice.RisenContacts;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SqliteUpdateService extends Service {
    DateBaseHelper dateBaseHelp;
    SharedPreferences sharedata;
    SharedPreferences.Editor editor;
    SQLiteDatabase dbase;
    /**
     * Level codes of the orgs named by the current account's relation tags, paired by index with
     * the list passed to accountXml. It is cleared when each pull starts and after each account is
     * written.
     */
    List<String> uuidList = new ArrayList<String>();
    List<ContentValues> list = new ArrayList<ContentValues>();
    /**
     * Start time for the pull, set in onStart on the calling thread and read by the worker thread
     * in InsertInfo.
     */
    String strDate;
    /**
     * 单独修改服务交由 Intent对象启动 此处保持Null
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * 取得数据操作类
     * @return
     */
    public DateBaseHelper getdateBaseHelp() {
        return dateBaseHelp;
    }

    /**
     * onStart always assigns a new DateBaseHelper, so a helper set here is replaced on the next
     * start.
     */
    public void setdateBaseHelp(DateBaseHelper dateBaseHelp) {
        this.dateBaseHelp = dateBaseHelp;
    }


    @Override
    @SuppressLint("SimpleDateFormat")
    public void onStart(android.content.Intent intent, int startId) {
    	dateBaseHelp = new DateBaseHelper();
	   	// The stored value is the serverStartTime text that the last completed pull saved as row
	   	// "_id" 1.
	   	strDate =  dateBaseHelp.getSharedTime();//获取数据库中写入的时间
	   	if (strDate!= null&&!strDate.equals("")) {
	   		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	   		String date = sDateFormat.format(new Date());
	   		// A server value of the form yyyy-MM-ddTHH:mm:ss.SSS loses everything from the dot
	   		// onward, and the T then becomes a space, so it fits sDateFormat.
	   		strDate = strDate.split("[.]")[0];
	   		strDate =  strDate.replace("T", " ");
	   		Date date1 = null;
	   		Date date2 = null;
			try {
				date1 =  sDateFormat.parse(strDate);
				date2 =  sDateFormat.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
	   		// A pull runs only when the device clock is later than the stored server time. A
	   		// stored 17:00:00 against a device reading 16:59:59 on the same day skips the pull and
	   		// only broadcasts, so receivers show what is already stored.
	   		if (date2.after(date1)) {
	   			InsertInfo();
			}else {//发送广播 去取数据展示  修改数据库后通知Activity 取数据库数据
				updateServiceIntent = new Intent();
				updateServiceIntent.setAction("com.syletro.service.SqliteUpdateService_yh");
	 			sendOrderedBroadcast(updateServiceIntent, null);
			}
		}else {
 			/**
			      * 开始执行拉取webservice数据 
			      */	
			 strDate = "2015-03-09 17:00:00";//无记录时使用的默认起始时间
			 InsertInfo();
		}
	};
	/**
	 * Reused for every broadcast this service sends; each send builds a fresh Intent with the same
	 * action.
	 */
	Intent updateServiceIntent;
    private void InsertInfo() {
    	new Thread(){//线程中更新数据
			@Override
			public void run() {
				super.run();
				// uuidList is a field, so it is cleared here to stop level codes from a previous
				// run pairing with this run's list.
				if (dateBaseHelp!=null) {
					 uuidList.clear();
					 String databaseFilename = CommActivity.databaseFilename;
					 File file  = new File(databaseFilename);
					 SQLiteDatabase dbase = null;
					// The database is opened only if its file already exists. Otherwise dbase
					// stays null, the fetched result is ignored, and only the broadcast is sent.
					if (file.exists()) {
						 dbase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
					}
	 	       RisenContacts contact = new RisenContacts();
	 	        String strJson = contact.getContacts(strDate); //数据接口  strDate 是数据库最后更新的时间
	 	        if (strJson!=null&&!strJson.equals("false")&&dbase!=null) {
	 	        	//开始处理xml数据包  保存数据库
	 				ContentValues cv = new ContentValues();//单位
	 				ContentValues time = null;
	 				ContentValues commCv = new ContentValues();//通讯录
	 				// This local list hides the field of the same name and is the one passed to
	 				// accountXml and orgXml.
	 				List<ContentValues> list = new ArrayList<ContentValues>();
	 	    		try {
	 	    			XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
	 	    			// On Android the default charset is UTF-8, so getBytes() agrees with the
	 	    			// encoding given to the parser.
	 	    			parser.setInput(new ByteArrayInputStream(strJson.getBytes()), "UTF-8"); // 设置输入流 并指明编码方式
	 	    			int eventType = parser.getEventType();
	 	    			while (eventType != XmlPullParser.END_DOCUMENT) {
	 	    				switch (eventType) {
	 	    				case XmlPullParser.START_TAG:
	 	    					// The server time read here is stored as row "_id" 1 once all changes are applied, and becomes
	 	    					// the starting time of the next pull. The two next() calls leave
	 	    					// the parser on the closing tag, so the later getName() checks
	 	    					// still see a name.
	 	    					if (parser.getName().equals("serverStartTime")) {
	 	    						eventType = parser.next();
	 	    						/**
	 	    						 *更新最后拉取的时间数据  写入本地SqlLite数据库
	 	    						 */
	 	    						time = new ContentValues();
	 	    						time.put("_id", "1"); 
	 	    						time.put("updateTime", parser.getText());
	 	    						eventType = parser.next();
	 	    					}
	 	    					if (parser.getName().equals("actChange")) {
	 	    						while (true) {
	 	    							String name = parser.getName();
	 	    							// Leaving on the closing actChange tag gives the following
	 	    							// orgChange section empty maps to start from.
	 	    							if (name != null && name.equals("actChange") && eventType == XmlPullParser.END_TAG) {
	 	    								cv = new ContentValues();//单位
	 	    								commCv = new ContentValues();//通讯录
	 	    								break;
	 	    							}
	 	    							if (name != null&&eventType == XmlPullParser.START_TAG) {
	 	    								if (!name.equals("actChange")) {
	 	    									// Moves the parser onto the first event inside the
	 	    									// ADD, UPDATE or DELETE element; the helpers expect
	 	    									// that to be the account or org start tag. They
	 	    									// return on that element's closing tag, and the
	 	    									// next() below moves past it.
	 	    									eventType = parser.next();
	 	    									if (name.equals("ADD")) {
	 	    										accountXml(dbase, parser, eventType, commCv, cv, list, "ADD");
	 	    									}
	 	    									if (name.equals("UPDATE")) {
	 	    										accountXml(dbase, parser, eventType, commCv, cv, list, "UPDATE");
	 	    									}
	 	    									if (name.equals("DELETE")) {
	 	    										accountXml(dbase, parser, eventType, commCv, cv, list, "DELETE");
	 	    									}
	 	    								}
	 	    							}
	 	    							eventType = parser.next();
	 	    						}
	 	    					}
	 	    					if (parser.getName().equals("orgChange")) {
	 	    						while (true) {
	 	    							String name = parser.getName();
	 	    							if (name != null) {
	 	    								if (eventType == XmlPullParser.START_TAG) {
	 	    									if (!name.equals("orgChange")) {
	 	    										eventType = parser.next();
	 	    										if (name.equals("ADD")) {
	 	    											orgXml(dbase, parser, eventType, commCv, cv, list, "ADD");
	 	    										}
	 	    										if (name.equals("UPDATE")) {
	 	    											orgXml(dbase, parser, eventType, commCv, cv, list, "UPDATE");
	 	    										}
	 	    										if (name.equals("DELETE")) {
	 	    											orgXml(dbase, parser, eventType, commCv, cv, list, "DELETE");
	 	    										}
	 	    									}
	 	    								}
	 	    								if (name.equals("orgChange") && eventType == XmlPullParser.END_TAG) {
	 	    									cv = new ContentValues();//单位
	 	    									commCv = new ContentValues();//通讯录
	 	    									break;
	 	    								}
	 	    							}
	 	    							eventType = parser.next();
	 	    						}
	 	    					}
	 	    					break;
	 	    				case XmlPullParser.END_TAG:
	 	    					if (parser.getName().equals("org") ) {
	 	    						// Each closing org tag that reaches this outer loop drops the
	 	    						// last entry of the local list, so the list must not be empty
	 	    						// at that point.
	 	    						list.remove(list.size()-1);
	 	    					}
	 	    					break;
	 	    				}
	 	    				eventType = parser.next();
	 	    			}
	 	    			// The time is saved only after every change above has been applied. If an
	 	    			// exception is thrown first, neither the time nor the broadcast below is
	 	    			// written, and the next start pulls from the old time again.
	 	    			if (time != null) {
	 	    				dateBaseHelp.sharedTimeUpdate(time);
	 	    			}
	 	    			updateServiceIntent = new Intent();
	 	    			updateServiceIntent.setAction("com.syletro.service.SqliteUpdateService_yh");
	 	    			sendOrderedBroadcast(updateServiceIntent, null);
	 	    		} catch (IOException e) {
	 	    			e.printStackTrace();
	 	    		} catch (Exception e) {
	 	    			e.printStackTrace();
	 	    		}
	 	    	}else {
	 	    		updateServiceIntent = new Intent();
	 	    		updateServiceIntent.setAction("com.syletro.service.SqliteUpdateService_yh");
	 	    		sendOrderedBroadcast(updateServiceIntent, null);
				}
				if (dbase != null) {
					dbase.close();
				}
	 	      }
			};			
			}.start();
			
		
	}
    
    private List<OrgAndAct> queryAccount(SQLiteDatabase dbase,ContentValues cv) {
    	// cv must hold cractUuid and cractCrorgUuid; if either key is missing, get() returns null
    	// and toString() throws.
    	return dateBaseHelp.getAccount(cv.get("cractUuid").toString(), cv.get("cractCrorgUuid").toString());
	}
    
    private List<OrgAndAct> queryOrg(SQLiteDatabase dbase,ContentValues cv) {
    	return dateBaseHelp.getOrg(cv.get("crorgParentUuid").toString());
	}
    
    private List<OrgAndAct> queryOrgForUuid(SQLiteDatabase dbase, String crorgUuid) {
    	return dateBaseHelp.getOrgForUuid(crorgUuid);
	}
    
    private List<OrgAndAct> queryCommonAcc(SQLiteDatabase dbase,ContentValues cv) {
    	return dateBaseHelp.getCommonAcc(cv.get("cractUuid").toString(), cv.get("cractCrorgUuid").toString());	
	}
    
    private List<OrgAndAct> queryCommonCrorg(SQLiteDatabase dbase,ContentValues cv) {
    	// The search is by parent uuid only; the second argument is passed to the helper as it is.
    	return dateBaseHelp.getCommonCrorg(cv.get("crorgParentUuid").toString(),"1");
	}
    
    private void deleteAccount(SQLiteDatabase dbase,ContentValues cv) {
    	/**
    	 * 删除人员数据库
    	 */
    	dateBaseHelp.deleteAccount(cv.get("cractUuid").toString(), cv.get("cractLevel").toString());
	}
    
    private void deteleComm(SQLiteDatabase dbase,ContentValues cv) {
    	/**
    	 * 删除通讯录数据
    	 */
    	dateBaseHelp.deleteComm(cv.get("crActAndOrgUnid").toString(), cv.get("crorgLevelCode").toString());
	}
    
    private void accountAdd(SQLiteDatabase dbase,ContentValues commCv,ContentValues cv) {
    	/**
		 *  account 人员更新添加 
		 */
    	long act = dbase.insert("account", null, cv);
    	Log.i(act+"account___act",cv.toString());
		long commCommd = dbase.insert("common", null, commCv);
		Log.i(commCommd+"common___commCv",commCv.toString());
		// Reassigning only rebinds the parameters. The caller's maps keep their values, which
		// accountXml relies on when it reuses cv and commCv for each level code.
		commCv = new ContentValues();
		cv = new ContentValues();
	}
    
    private void accountUpdate(SQLiteDatabase dbase,ContentValues commCv,ContentValues cv) {
    	/**
		 *  account 人员更新修改 目前只能按照删除后添加方式更新
		 */
    	deleteAccount(dbase,cv);//先删除 后添加
		Log.i("account___act",commCv.toString());
		long act = dbase.insert("account", null, cv);
		Log.i(act+"account___act",cv.toString());
		deteleComm(dbase,commCv);//先删除
		Log.i("common_act",commCv.toString());
		long commCommd = dbase.insert("common", null, commCv);
		commCv = new ContentValues();
		cv = new ContentValues();
	}
    
    /**
     * A deleted person leaves every org, and its org may already be gone from the local org table,
     * so all of its account and common rows are removed by its uuid, as orgDelete does for an org.
     */
    private void accountDelete(SQLiteDatabase dbase,ContentValues commCv,ContentValues cv) {
    	/**
		 *  account 人员删除
		 */
    	String[] argDELETE = new String[]{cv.get("cractUuid").toString()};
    	long act = dbase.delete("account", "cractUuid=?", argDELETE);
		Log.i(act+"account___act",cv.toString());
		long commCommd = dbase.delete("common", "crActAndOrgUnid=?", argDELETE);
		Log.i(commCommd+"common_act",commCv.toString());
	}
    
    private void orgAdd(SQLiteDatabase dbase,ContentValues commCv,ContentValues cv) {
    		// Row id is -1 when the insert fails, so only successful inserts are logged.
    		long index = dbase.insert("org", null, cv);
    		if (index>0) {
    			Log.i(index+"___act",cv.toString());
			}
    		cv = new ContentValues();
    		long index1 = dbase.insert("common", null, commCv);
    		if (index1>0) {
    			Log.i(index1+"___commCv",commCv.toString());
			}
    		commCv = new ContentValues();
	}
    
    private void orgUpdate(SQLiteDatabase dbase,ContentValues commCv,ContentValues cv) {
    	String[] argUPDATE = new String[]{cv.get("crorgUuid").toString()};
		long delIndex = dbase.delete("org", "crorgUuid=?", argUPDATE);
		Log.i(delIndex+"delete___Org",commCv.toString());
		// delete returns a count of rows, never below zero, so the insert runs even when no row
		// was removed; an update for an org not yet stored adds it.
		if (delIndex>-1) {//修改返回值大于-1 则重新插入新数据
			long index = dbase.insert("org", null, cv);
			Log.i(index+"insert___Org" ,commCv.toString());
			String s =cv.get("crorgLevelCode").toString();
		}
		cv = new ContentValues();
		// The org's common row is keyed by crorgUuid, which orgXml copies into crActAndOrgUnid.
		long delIndex1 = dbase.delete("common", "crActAndOrgUnid=?", argUPDATE);
		Log.i(delIndex1+"delete___commonOrg" ,commCv.toString());
		if (delIndex1>-1) {//修改返回值大于-1 则重新插入新数据
			long index1 = dbase.insert("common", null, commCv);
			Log.i(index1+"insert___commonOrg",cv.toString());
		}
		commCv = new ContentValues();
	}
    
    private void orgDelete(SQLiteDatabase dbase,ContentValues commCv,ContentValues cv) {
    	String[] argDELETE = new String[]{cv.get("crorgUuid").toString()};
		// Removes only the org's own rows; accounts under it are left untouched here.
		long index = dbase.delete("org", "crorgUuid=?", argDELETE);
		if (index>0) {
			Log.i(index+"orgDelete___Org",cv.toString());
		}
		cv = new ContentValues();
		long index1 = dbase.delete("common", "crActAndOrgUnid=?", argDELETE);
		if (index1>0) {
			Log.i(index1+"orgDelete___commCv",commCv.toString());
		}
		commCv = new ContentValues();
	}
    
	private void accountXml(SQLiteDatabase dbase, XmlPullParser parser,int eventType,ContentValues commCv,ContentValues cv,
			List<ContentValues> list,String styles) {
		try {
			// The parser must be on an account start tag. Otherwise the call writes nothing and
			// returns with the parser where it was.
			if (parser.getName().equals("account")) {
				while (true) {
					String name = parser.getName();
					if (name != null) {
						// One call handles every account inside a single ADD, UPDATE or DELETE
						// element and stops on that element's closing tag.
						if ((parser.getName().equals("ADD") && eventType == XmlPullParser.END_TAG) ||
			    				(parser.getName().equals("UPDATE") && eventType == XmlPullParser.END_TAG)||
			    				(parser.getName().equals("DELETE") && eventType == XmlPullParser.END_TAG)) {
			    			break;
			    		}
						// One row is written per level code gathered from relation tags. A person
						// under two orgs gets two account rows and two common rows, each common row
						// with its org's level code, name and uuid (crorgParentUuid) from list. The
						// lists are cleared afterwards so the next account starts empty.
						if (parser.getName().equals("account") && eventType == XmlPullParser.END_TAG) {
							if (styles.equals("ADD")) {
								// Rows are written only when both maps have collected fields. An
								// account with no relation tags leaves uuidList empty, so ADD and
								// UPDATE write no rows for it.
								if (commCv.size()>0&&cv.size()>0) {
					    			for (int i = 0; i < uuidList.size(); i++) {
					    				// 同一人员按所属单位的层级编码逐条写入
					    				cv.put("cractLevel", uuidList.get(i));
										commCv.putAll(list.get(i));
										accountAdd(dbase,commCv, cv);
									}
					    			uuidList.clear();
					    			list.clear();
								}
							}else if (styles.equals("UPDATE")) {
								if (commCv.size()>0&&cv.size()>0) {
									for (int i = 0; i < uuidList.size(); i++) {
										cv.put("cractLevel", uuidList.get(i));
										commCv.putAll(list.get(i));
										accountUpdate(dbase,commCv, cv);
									}
									uuidList.clear();
									list.clear();
								}
							}else if (styles.equals("DELETE")) {
								// A delete removes every row for the uuid in one call, not one per
								// level code, and the lists are cleared even when nothing was
								// written.
								if (commCv.size()>0&&cv.size()>0) {
			    					accountDelete(dbase,commCv,cv);
			    				}
								uuidList.clear();
								list.clear();
								}
							// The record is written: its values must not carry into the next account.
							cv.clear();
							commCv.clear();
			    			}
					
						if (name.equals("relation")) {
							if (parser.getAttributeValue(null, "cramoCrorgUuid")!=null) {
								String crorgUuid = parser.getAttributeValue(null, "cramoCrorgUuid");
				    			// The related org must already be stored locally: orgInfo.get(0)
				    			// takes its first match, so org changes need to be applied before
				    			// accounts that refer to new orgs.
				    			List<OrgAndAct> orgInfo = queryOrgForUuid(dbase, crorgUuid);
				    			uuidList.add(orgInfo.get(0).getCrorgLevelCode());
				    			ContentValues org = new ContentValues();
				    			org.put("crorgLevelCode", orgInfo.get(0).getCrorgLevelCode());
				    			org.put("crOrgName", dateBaseHelp.getDepartName(crorgUuid));
				    			org.put("crorgParentUuid", crorgUuid);
				    			list.add(org);
							}
			    		}
					// For any child start tag, the parser is advanced onto its content so
					// getText() returns the element's text.
					if (eventType == XmlPullParser.START_TAG&&!name.equals("account")) {
		    			eventType = parser.next();
		    			if (name.equals("cractName")) {
		    				commCv.put("crActAndOrgName", parser.getText());
		    				// The first-letter spelling is derived from the name rather than read
		    				// from the feed, and is stored in both tables.
		    				String cractPyjx = PinyinUtils.getFirstSpell(parser.getText());
		    				cv.put("cractPyjx", cractPyjx);
		    				commCv.put("cractPyjx", cractPyjx);	
						}else if (name.equals("cractUuid")) {
							commCv.put("crActAndOrgUnid", parser.getText());
							commCv.put("crActAndOrgType", "0");
						}
						else if (name.equals("cractMobile")) {
							commCv.put("crActAndOrgMoblie", parser.getText());
						}
						else if (name.equals("cractCode")) {
							commCv.put("cractCode", parser.getText());
						}
						else if (name.equals("cractCode")) {
							commCv.put("cractCode", parser.getText());
						}
						else if (name.equals("cractVirtualNum")) {
							commCv.put("crActAndVirnum", parser.getText());
						}
						else if (name.equals("cractEmail")) {
							commCv.put("crActEmail", parser.getText());
						}
						else if (name.equals("cractPost")) {
							commCv.put("crActAndOrgPost", parser.getText());
						}else if (name.equals("cractOrd")) {
							commCv.put("crActOrd", parser.getText());
						}
						// Until the write loop overrides them through putAll, commCv carries the
						// org fields of the most recently seen relation.
						if (list.size()>0) {
							commCv.put("crorgLevelCode", list.get(list.size()-1).getAsString("crorgLevelCode"));
							commCv.put("crOrgName", list.get(list.size()-1).getAsString("crOrgName"));
							commCv.put("crorgParentUuid", list.get(list.size()-1).getAsString("crorgParentUuid"));
						}
						
						// Every other child tag name becomes an account column as it stands, so
						// the account table needs a column for it; otherwise insert returns -1.
						// cractLevel and cractPyjx are set by this code instead of from the feed.
						if (!name.equals("R") && !name.equals("relation") && !name.equals("FEW") && !name.equals("field")
								&& !name.equals("cractLevel") && !name.equals("cractPyjx") && !name.equals("fields")
								&& !name.equals("cractSex") && !name.equals("cractOfficeShort")) {
							cv.put(name, parser.getText());
						}
					}
		    		}
					eventType = parser.next();
					}
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}


	private void orgXml(SQLiteDatabase dbase, XmlPullParser parser, int eventType, ContentValues commCv, ContentValues cv, List<ContentValues> list,String styles) {
		try {
			// Same contract as accountXml: the parser must be on an org start tag, and the call
			// ends on the closing ADD, UPDATE or DELETE tag.
			if (parser.getName().equals("org")) {
				while (true) {
					String name = parser.getName();
					if (name != null) {
						if ((parser.getName().equals("ADD") && eventType == XmlPullParser.END_TAG) ||
			    				(parser.getName().equals("UPDATE") && eventType == XmlPullParser.END_TAG)||
			    				(parser.getName().equals("DELETE") && eventType == XmlPullParser.END_TAG)) {
			    			break;
			    		}
					if (parser.getName().equals("org") && eventType == XmlPullParser.END_TAG) {
						if (styles.equals("ADD")) {
							// Each org is written when its closing tag arrives, and both maps are
							// then cleared so fields never carry over to the next org.
							if (commCv.size()>0&&cv.size()>0) {
								orgAdd(dbase, commCv, cv);
							}							
						}else if (styles.equals("UPDATE")) {
							if (commCv.size()>0&&cv.size()>0) {
								orgUpdate(dbase, commCv, cv);
							}	
						}else if (styles.equals("DELETE")) {
							if (commCv.size()>0&&cv.size()>0) {
								orgDelete(dbase, commCv, cv);
							}	
						}
						cv.clear();
						commCv.clear();
    				}
	    			if (eventType == XmlPullParser.START_TAG&&!name.equals("org")) {
	    			eventType = parser.next();
	    			// The short name is what the common table shows for an org, matching cractName
	    			// for a person.
	    			if (name.equals("crorgShortName")) {
	    				commCv.put("crActAndOrgName", parser.getText());
					}else if (name.equals("crorgLevelCode")) {
						commCv.put(name, parser.getText());
					}else if (name.equals("crorgParentUuid")) {
	    				commCv.put("crorgParentUuid", parser.getText());
					}else if (name.equals("crorgUuid")) {
	    				commCv.put("crActAndOrgUnid", parser.getText());
					}else if (name.equals("cractCode")) {
						commCv.put("cractCode", parser.getText());
					}else if (name.equals("crorgType")) {
						// crActAndOrgType takes the org's own type, whereas persons always get
						// "0".
						commCv.put("crActAndOrgType", parser.getText());
						commCv.put("crorgType", parser.getText());
					}else if (name.equals("crorgOrd")) {
						commCv.put("crActOrd", parser.getText());
					}
	    			if (!name.equals("R") && !name.equals("relation")) {
	    				// Created and updated dates are stored as empty strings whatever the feed
	    				// sends; every other tag except R and relation is copied into the org row
	    				// under its own name.
	    				if (name.equals("crorgCdate") || name.equals("crorgUdate")) {
	    					cv.put(name, "");
						}else {
							cv.put(name, parser.getText());
						}
	    			}
				}
				}
					eventType = parser.next();
	    			}
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		
	}
	    
	
}
