/*
 * Wraps an XML node and turns each of its "Extension" child nodes into an AdInfo, keeping the
 * order the helper returns them in.
 */
package sow.cw;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class Extensions {
    @NonNull
    public final Node node;

    public Extensions(@NonNull final Node node) {
        sow.util.Preconditions.checkNotNull(node);
        this.node = node;
    }

    @NonNull
    public List<AdInfo> getExtensions() {
        final List<AdInfo> extensions = new ArrayList<AdInfo>();
        final List<Node> extensionNodes = sow.util.XmlUtils.getMatchingChildNodes(node, "Extension");
        // When the helper returns null, an empty list is returned, so callers never get null.
        if (extensionNodes == null) {
            return extensions;
        }

        for (final Node extensionNode : extensionNodes) {
            extensions.add(new AdInfo(extensionNode));
        }

        return extensions;
    }

}
