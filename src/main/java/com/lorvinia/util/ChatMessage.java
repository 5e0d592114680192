package com.lorvinia.util;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 带自定义扩展的聊天消息：setX把一段xml放进 <x xmlns="命名空间">...</x>，随消息一起发送
 */
public class ChatMessage extends Message {

	public void setX(final String namespace, final String xml) {
		addExtension(new PacketExtension() {

			@Override
			public String getElementName() {
				return "x";
			}

			@Override
			public String getNamespace() {
				return namespace;
			}

			@Override
			public String toXML() {
				return "<x xmlns=\"" + namespace + "\">" + xml + "</x>";
			}
		});
	}
}
