/*
 * Wraps one DOM node and reads its "type" attribute and its value through XmlUtils on each call,
 * so only the node is stored, never the strings.
 */
package sow.cw;

import org.w3c.dom.Node;

import sow.util.XmlUtils;

/**
 * One VAST Extension element: its type attribute and its content.
 */
public class AdInfo {
    public final Node node;

    public AdInfo(Node node) {
        this.node = node;
    }

    public String getType() {
        return XmlUtils.getAttributeValue(node, "type");
    }

    public String getValue() {
        return XmlUtils.getNodeValue(node);
    }
}
