/*
 * Pull-parses an XML stream of user elements into a list of User objects, applying the same
 * id-length suffix rule as the JSON user parser. The list is created at the document start. Child
 * tags fill the current user, which is added when its closing user tag is reached.
 */
package com.lorvinia.util;

import android.util.Xml;

import com.lorvinia.modle.User;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PullXmIUtil {

	/**
	 * A child tag met outside a user element throws NullPointerException, because user is null
	 * there.
	 */
	public static List<User> parse(InputStream is) throws Exception {
		List<User> users = null;
		User user = null;

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");// 为pull解释器设置要解析xml数据
		int evtType = parser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			switch (evtType) {
			case XmlPullParser.START_DOCUMENT:
				users = new ArrayList<User>();
				break;
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("user")) {
					user = new User();
				} else if (parser.getName().equals("id")) {
					// next() moves onto the tag's text. The loop's own next() then passes over the
					// child's end tag, which does no harm because only user end tags matter.
					parser.next();
					String userid = parser.getText();
					if (userid.length() >= 32) {
						user.setUserId(userid + "@linktimegroup.chat.example");
					} else {
						user.setUserId(userid + "@chat.example");
					}
				} else if (parser.getName().equals("name")) {
					parser.next();
					user.setUserName(parser.getText());
				} else if (parser.getName().equals("type")) {
					parser.next();
					user.setUserType(parser.getText());
				} else if (parser.getName().equals("lasttime")) {
					parser.next();
					user.setMsgTime(parser.getText());
				} else if (parser.getName().equals("lastmsg")) {
					parser.next();
					user.setUserLastMsg(parser.getText());
				} else if (parser.getName().equals("avatarid")) {
					parser.next();
					user.setAvatarid(parser.getText());
				}
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equals("user")) {
					users.add(user);
					user = null;
				}
				break;
			case XmlPullParser.TEXT:
				break;
			}
			evtType = parser.next();
		}
		return users;
	}

}
