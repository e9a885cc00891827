/*
 * Parses one VAST XML string into a VastData holding the first InLine ad's title, media URLs,
 * icon, companions and trackings, and returns null when there is no InLine or parsing throws. All
 * reads are descendant searches in document order, and only the first InLine and its first Linear
 * are used. Nested Creative objects read their own size, StaticResource, click-through and
 * creativeView trackings, using the same trackings helper as the Linear. The getters then filter
 * the stored trackings by event name without changing them.
 */
package sow.vast;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import sow.util.XmlUtils;

/**
 * An inline VAST ad: title, media files, icon, companions and the linear creative's tracking
 * events.
 */
public class VastData {
    /**
     * Null when the InLine has no AdTitle.
     */
    public String adTitle;
    /**
     * First MediaFile whose type is exactly "video/mp4"; for files typed webm, mp4, mp4 it is the
     * URL of the second file, and it stays null if no file has that type.
     */
    public String mediaSource;
    /**
     * URL of the first MediaFile of any type, so it is set whenever at least one MediaFile exists.
     */
    public String defaultMediaSource;
    /**
     * First Icon under the first Linear, or null.
     */
    public Creative icon;
    public final List<Creative> companions = new ArrayList<>();
    /**
     * Every Tracking found at any depth under the first Linear, so trackings nested inside its
     * Icon are included as well.
     */
    public final List<Tracking> trackingEvents = new ArrayList<>();

    /**
     * Parses the XML of an inline VAST ad; null when it is not one.
     */
    public static VastData parse(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Coalescing merges CDATA sections into the adjacent text, so a URL wrapped in CDATA
            // is read as one text value.
            factory.setCoalescing(true);
            // A null xml throws here and ends in the catch, which returns null.
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
            NodeList inlines = document.getElementsByTagName("InLine");
            if (inlines.getLength() == 0) {
                // Ads with no InLine element, such as wrapper-only responses, give null rather
                // than an empty VastData.
                return null;
            }
            Element inline = (Element) inlines.item(0);
            VastData data = new VastData();
            data.adTitle = XmlUtils.getNodeValue(XmlUtils.getFirstMatchingChildNode(inline, "AdTitle"));
            NodeList mediaFiles = inline.getElementsByTagName("MediaFile");
            for (int i = 0; i < mediaFiles.getLength(); i++) {
                String url = XmlUtils.getNodeValue(mediaFiles.item(i));
                // The first file always becomes the default, even when it is not mp4.
                if (data.defaultMediaSource == null) {
                    data.defaultMediaSource = url;
                }
                if (data.mediaSource == null && "video/mp4".equals(XmlUtils.getAttributeValue(mediaFiles.item(i), "type"))) {
                    data.mediaSource = url;
                }
            }
            // Only the first Linear is read, both for its trackings and for its icon.
            NodeList linears = inline.getElementsByTagName("Linear");
            if (linears.getLength() > 0) {
                data.trackingEvents.addAll(trackings((Element) linears.item(0)));
                NodeList icons = ((Element) linears.item(0)).getElementsByTagName("Icon");
                if (icons.getLength() > 0) {
                    data.icon = new Creative((Element) icons.item(0));
                }
            }
            // Companions are collected anywhere in the InLine, in document order, and getCompanion
            // picks the first one that fits.
            NodeList companions = inline.getElementsByTagName("Companion");
            for (int i = 0; i < companions.getLength(); i++) {
                data.companions.add(new Creative((Element) companions.item(i)));
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds one Tracking per Tracking descendant of the element, in document order, pairing its
     * event attribute with its text; the result is empty when there are none.
     */
    public static List<Tracking> trackings(Element element) {
        List<Tracking> list = new ArrayList<>();
        NodeList nodes = element.getElementsByTagName("Tracking");
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add(new Tracking(XmlUtils.getAttributeValue(nodes.item(i), "event"), XmlUtils.getNodeValue(nodes.item(i))));
        }
        return list;
    }

    /**
     * Returns a new list on each call, keeping the stored order; the match is exact and
     * case-sensitive, so an event attribute of "Start" does not count as START.
     */
    public List<Tracking> byEvent(TrackingEvent event) {
        List<Tracking> list = new ArrayList<>();
        for (Tracking tracking : trackingEvents) {
            if (event.getName().equals(tracking.getEvent())) {
                list.add(tracking);
            }
        }
        return list;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public String getDefaultMediaSource() {
        return defaultMediaSource;
    }

    public Creative getIcon() {
        return icon;
    }

    /**
     * The companion for an orientation (0 landscape, 1 portrait): the first one as wide as high or
     * wider for landscape, higher than wide for portrait; null when there is none.
     */
    public Creative getCompanion(int orientation) {
        for (Creative companion : companions) {
            // A square size counts as landscape, and so does an unparsed 0x0 size; for companions
            // 320x480 then 480x320, orientation 0 returns the 480x320 one and 1 returns the
            // 320x480 one. Any orientation other than 0 is treated as portrait.
            if ((orientation == 0) == (companion.width >= companion.height)) {
                return companion;
            }
        }
        return null;
    }

    public List<Tracking> getTrackingEvents() {
        return trackingEvents;
    }

    public List<Tracking> getStartTrackings() {
        return byEvent(TrackingEvent.START);
    }

    public List<Tracking> getCompleteTrackings() {
        return byEvent(TrackingEvent.COMPLETE);
    }

    public List<Tracking> getCloseTrackings() {
        return byEvent(TrackingEvent.CLOSE);
    }

    public List<Tracking> getMuteTrackings() {
        return byEvent(TrackingEvent.MUTE);
    }

    public List<Tracking> getUnmuteTrackings() {
        return byEvent(TrackingEvent.UNMUTE);
    }

    public List<Tracking> getPauseTrackings() {
        return byEvent(TrackingEvent.PAUSE);
    }

    public List<Tracking> getResumeTrackings() {
        return byEvent(TrackingEvent.RESUME);
    }

    /**
     * An icon or companion: its size, image (StaticResource), click-through URL and creativeView
     * trackings.
     */
    public static class Creative {
        public final int width;
        public final int height;
        public final Resource staticResource;
        public final String clickThrough;
        public final List<Tracking> creativeViewTrackings = new ArrayList<>();

        public Creative(Element element) {
            // Missing or non-numeric size attributes become 0.
            width = toInt(element.getAttribute("width"));
            height = toInt(element.getAttribute("height"));
            Node resource = firstDescendant(element, "StaticResource");
            // Only the first StaticResource is used, even when several are present.
            staticResource = new Resource(XmlUtils.getNodeValue(resource));
            // CompanionClickThrough wins over IconClickThrough whenever both exist under the
            // element.
            Node click = firstDescendant(element, "CompanionClickThrough");
            if (click == null) {
                click = firstDescendant(element, "IconClickThrough");
            }
            clickThrough = XmlUtils.getNodeValue(click);
            // Keeps only the creativeView trackings; trackings for other events under the same
            // element are dropped.
            for (Tracking tracking : trackings(element)) {
                if (TrackingEvent.CREATIVE_VIEW.getName().equals(tracking.getEvent())) {
                    creativeViewTrackings.add(tracking);
                }
            }
        }

        /**
         * Searches at any depth and returns the first match in document order, or null when there
         * is none.
         */
        public static Node firstDescendant(Element element, String name) {
            NodeList nodes = element.getElementsByTagName(name);
            return nodes.getLength() == 0 ? null : nodes.item(0);
        }

        /**
         * Returns 0 for null, empty or non-integer text: " 300 " gives 300 after trimming, while
         * "300px" gives 0.
         */
        public static int toInt(String value) {
            try {
                return Integer.parseInt(value.trim());
            } catch (Exception e) {
                return 0;
            }
        }

        public Resource getStaticResource() {
            return staticResource;
        }

        public String getClickThrough() {
            return clickThrough;
        }

        public List<Tracking> getCreativeViewTrackings() {
            return creativeViewTrackings;
        }
    }

    /**
     * Wraps the StaticResource text as the creative's image URL.
     */
    public static class Resource {
        public final String url;

        public Resource(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
