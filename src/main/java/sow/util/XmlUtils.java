/*
 * Null-tolerant helpers over DOM nodes. Each returns null for a null node instead of throwing, so
 * lookups can be chained, as in getNodeValue(getFirstMatchingChildNode(root, name)).
 */
package sow.util;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Lookups in a parsed XML (DOM) tree.
 */
public class XmlUtils {

    /**
     * The direct children of node with the given name, or null when node is null.
     */
    public static List<Node> getMatchingChildNodes(Node node, String nodeName) {
        // A null name also gives null. A name with no match gives an empty list, not null.
        if (node == null || nodeName == null) {
            return null;
        }
        List<Node> nodes = new ArrayList<>();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Only direct children are checked, and names must match exactly, case and any prefix
            // included.
            if (nodeName.equals(child.getNodeName())) {
                nodes.add(child);
            }
        }
        return nodes;
    }

    public static Node getFirstMatchingChildNode(Node node, String nodeName) {
        List<Node> nodes = getMatchingChildNodes(node, nodeName);
        // Returns the first match in document order.
        return nodes == null || nodes.isEmpty() ? null : nodes.get(0);
    }

    public static String getAttributeValue(Node node, String attributeName) {
        // Only element nodes have attributes; other node types return null from getAttributes.
        if (node == null || node.getAttributes() == null) {
            return null;
        }
        Node attribute = node.getAttributes().getNamedItem(attributeName);
        return attribute == null ? null : attribute.getNodeValue();
    }

    /**
     * The node's text (its text and CDATA children), trimmed; null when it has none.
     */
    public static String getNodeValue(Node node) {
        if (node == null) {
            return null;
        }
        // getTextContent joins the text of all descendants, not only direct text children. A node
        // with only whitespace gives "".
        String text = node.getTextContent();
        return text == null ? null : text.trim();
    }
}
