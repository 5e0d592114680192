package com.syletro.util;

/**
 * XMPP工具类
 */
public class XmppTool {
}
