/*
 * Parses a small VAST fragment and hands its Linear node to ViewableImpressions. The single string
 * it yields must parse again as an element that keeps the id attribute and the CDATA tracking URL
 * as its text.
 */
package sow.cw;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;

/** The viewable impressions of a VAST node, each given back as XML that parses again. */
public class ViewableImpressionsTest {
    /**
     * Parses UTF-8 bytes with a default DOM parser. It reads the input fragment and also proves
     * that the output is well-formed XML.
     */
    static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void givesBackEachViewableImpressionAsWellFormedXml() throws Exception {
        Node node = parse("<Linear><ViewableImpression id=\"v1\">"
                + "<Viewable><![CDATA[http://t/view]]></Viewable></ViewableImpression></Linear>").getDocumentElement();

        // Only the first string is checked, since the fragment holds exactly one
        // ViewableImpression.
        String xml = new ViewableImpressions(Collections.singletonList(node)).getViewableImpressionIds().iterator().next();

        Node back = parse(xml).getDocumentElement();
        assertEquals("v1", back.getAttributes().getNamedItem("id").getNodeValue());
        assertEquals("http://t/view", back.getTextContent());
    }
}
