package com.lorvinia.util;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.packet.DiscoverItems;

/**
 * A custom IQ that writes its whole XML itself instead of relying on Smack's default
 * serialization.
 */
public class TCIQ extends IQ {

	public TCIQ(){}
	
	
	/**
     * 返回当前信息包中的类型
     */
    private Type type;
    public Type getType() {
        return type;
    }
    /**
     * A null type is stored as GET. Before setType is called, type is null and toXML writes
     * type=get.
     */
    public void setType(Type type) {
        if (type == null) {
            this.type = IQ.Type.GET;
        }
        else {
            this.type = type;
        }
    }
    /**
     * Copy-on-write, so iterators see a snapshot, and an add during iteration never throws.
     */
    private final List<DiscoverItems.Item> items = new CopyOnWriteArrayList<DiscoverItems.Item>();

    /**
     * Adds a new item to this packet.
     *
     * @param item the item to add.
     */
    public void addItem(DiscoverItems.Item item) {
        synchronized (items) {
            items.add(item);
        }
    }

    /**
     * Returns an iterator over an unmodifiable view of the items in this packet.
     *
     * @return an iterator over the items included in this packet.
     */
    public Iterator<DiscoverItems.Item> getItems() {
        // The iterator reflects the items present at this call. Later additions are not seen
        // through it.
        synchronized (items) {
            return Collections.unmodifiableList(items)
                    .iterator();
        }
    }

    private String node;
    /**
     * Returns the node attribute.
     *
     * @return the node attribute.
     */
    public String getNode() {
        return node;
    }

    /**
     * Sets the node attribute.
     *
     * @param node the node attribute.
     */
    public void setNode(String node) {
        this.node = node;
    }
    
    
    
    
    
    String to;

    String from;

    String jid;

    String groupName;
    
    
    

    /**
     *
     *获取子节点xml标签
     */
    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        
        // The payload is fixed. node, items, to, from, jid and groupName are never written into
        // the XML.
        buf.append("<query xmlns=\"linktime:iq:offline\">");
        buf.append("<lasttime>2015-10-9 14:52:13</lasttime>");
        buf.append("</query>");
        
        return buf.toString();
    }

    /**
     * 获取完整的信息包
     */
    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<iq ");
        if (getPacketID() != null) {
            // The id and action attributes appear only when a packet ID is set.
            buf.append("id=\"" + getPacketID() + "\" action=\"GetUnrecvMessage\"");
        }
        // Add the packet type.
        if (this.type == null) {
            buf.append(" type=\"get\"");
            buf.append(">");
        }
        else {
            buf.append(" type=\"").append(getType()).append("\">");
        }
        // Add the payload section if there is one.

        String childXml = getChildElementXML();
        if (childXml != null) {
            buf.append(childXml);
        }
        // Add the error sub-packet, if there is one.
        XMPPError error = getError();
        if (error != null) {
            buf.append(error.toXML());
        }
        buf.append("</iq>");
        // Return the completed packet.
        return buf.toString();
    }
	
	
}
