/*
 * Wraps the JSON of one ad item and reads each field on demand with the opt getters, so a missing
 * key gives 0, false or an empty string rather than an error. A missing creative object is
 * replaced by an empty one, so the creative getters never meet null.
 */
package sdk.ad;

import org.json.JSONObject;

/**
 * What a full-screen native or web ad shows, read from the ad item: title, content, cta,
 * icon_url, and from its creative image_url, video_url, js_tag, template_type, width_type,
 * show_type (1: full page), mraid; creative_type is the ad item's numeric layout type.
 */
public class AdContent {
    public final JSONObject ad;
    public final JSONObject creative;

    /**
     * The ad object must not be null; only the creative inside it may be missing.
     */
    public AdContent(JSONObject ad) {
        this.ad = ad;
        JSONObject object = ad.optJSONObject("creative");
        this.creative = object == null ? new JSONObject() : object;
    }

    public long getCreativeType() {
        return ad.optLong("creative_type");
    }

    public long getTemplateType() {
        return creative.optLong("template_type");
    }

    public String getTitle() {
        return ad.optString("title");
    }

    public String getContent() {
        return ad.optString("content");
    }

    public String getCallToAction() {
        return ad.optString("cta");
    }

    public String getIconUrl() {
        return ad.optString("icon_url");
    }

    public String getImageUrl() {
        return creative.optString("image_url");
    }

    public String getVideoUrl() {
        return creative.optString("video_url");
    }

    public String getJsTag() {
        return creative.optString("js_tag");
    }

    public int getWidthType() {
        return creative.optInt("width_type");
    }

    public int getShowType() {
        return creative.optInt("show_type");
    }

    public boolean isMraid() {
        return creative.optBoolean("mraid");
    }
}
