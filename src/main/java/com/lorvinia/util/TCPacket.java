/*
 * Acts as a Smack IQ provider whose parseIQ returns null for every IQ without reading the parser.
 */
package com.lorvinia.util;

import android.content.ContentValues;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class TCPacket implements IQProvider{

	String id;
	public TCPacket(){}

	@Override
	public IQ parseIQ(XmlPullParser xp) throws Exception {
		new ContentValues();
		
		return null;
	}
	
	
}
