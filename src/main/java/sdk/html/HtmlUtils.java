/*
 * Whether the tag already is a page is decided by a case-insensitive search for "<html". A null
 * tag is returned unchanged.
 */
package sdk.html;

/**
 * Turns a web creative's tag into a page a WebView can load.
 */
public class HtmlUtils {

    /**
     * A whole HTML document is kept; a fragment (a script tag, markup) is wrapped in a page that
     * fits the screen.
     */
    public static String resolveContent(String jsTag) {
        if (jsTag == null || jsTag.toLowerCase().contains("<html")) {
            return jsTag;
        }
        return "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"></head>"
                + "<body style=\"margin:0;padding:0\">" + jsTag + "</body></html>";
    }
}
