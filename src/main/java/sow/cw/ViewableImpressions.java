/*
 * Takes a list of XML nodes and rebuilds the first ViewableImpression child of each one as an XML
 * string. The distinct strings are collected as the ids. Null entries and children that have no
 * attributes are skipped.
 */
package sow.cw;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.w3c.dom.Node;

public class ViewableImpressions {

    public final List<Node> nodes;

    public ViewableImpressions(@NonNull final List<Node> nodes) {
        sow.util.Preconditions.checkNotNull(nodes);
        this.nodes = nodes;
    }

    @NonNull
    public Set<String> getViewableImpressionIds() {
        // A HashSet collapses identical strings and keeps no order.
        final Set<String> viewableImpressionIds = new HashSet<String>();
        for (final Node node : nodes) {
            if (node == null) {
                continue;
            }

            // Only the first matching child counts; any later ViewableImpression siblings are
            // ignored.
            final Node viewableImpression = sow.util.XmlUtils.getFirstMatchingChildNode(node, "ViewableImpression");
            final String viewableImpressionXml = toViewableImpressionXml(viewableImpression);
            if (viewableImpressionXml == null) {
                continue;
            }

            viewableImpressionIds.add(viewableImpressionXml);
        }
        return viewableImpressionIds;
    }

    @Nullable
    public final String toViewableImpressionXml(@Nullable final Node viewableImpressionNode) {
        // A node with text but no attributes still gives null.
        if (viewableImpressionNode == null || !viewableImpressionNode.hasAttributes()) {
            return null;
        }

        final String id = sow.util.XmlUtils.getAttributeValue(viewableImpressionNode, "id");
        final String xml = sow.util.XmlUtils.getNodeValue(viewableImpressionNode);
        // With id "v1" and value "abc", this yields <ViewableImpression
        // id="v1"><![CDATA[abc]]></ViewableImpression>.
        return String.format(Locale.US,
                "<ViewableImpression id=\"%s\"><![CDATA[%s]]></ViewableImpression>",
                id,
                xml);
    }
}
