package sow.config;

import java.util.HashMap;

/**
 * The parameters of the "WebView_Intercept_Resource" stats event.
 */
public class InterceptEventBuilder {
    public static HashMap<String, String> build(String id, String url, String bridge, String cache, String template) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page_id", id);
        params.put("url", url);
        params.put("bridge", bridge);
        params.put("cache", cache);
        params.put("template", template);
        return params;
    }
}
