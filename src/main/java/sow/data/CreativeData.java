/*
 * Parses one creative JSON object in the constructor into final fields, which the getters return
 * unchanged; the class is serializable so the parsed creative can be stored or passed along with
 * its ad.
 */
package sow.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The creative of a served ad: the "creative" object of an ad item, {type ("image", "video",
 * "vast" or "jstag"), source_type (the full-screen page kind), image_url, video_url, js_tag,
 * width, height (dp)}.
 */
public class CreativeData implements Serializable {
    public final String type;
    public final int sourceType;
    public final String imageUrl;
    public final String videoUrl;
    public final String jsTag;
    public final float width;
    public final float height;
    /** The full-screen page's mode: 1 fills the screen, others keep the image's aspect. */
    public final int screenMode;
    /** A second image of the creative ("extra_url"), cached with it. */
    public final String extraUrl;

    public CreativeData(JSONObject json) {
        // A missing type defaults to "image"; the URL and tag fields use org.json's optString,
        // which gives an empty string rather than null for a missing key.
        type = json.optString("type", "image");
        // Missing integer fields such as source_type and screen_mode become 0.
        sourceType = json.optInt("source_type");
        imageUrl = json.optString("image_url");
        videoUrl = json.optString("video_url");
        jsTag = json.optString("js_tag");
        // Sizes are read as doubles and narrowed to float, so "width": 320 gives 320.0f; an absent
        // or non-numeric value gives the default 0.
        width = (float) json.optDouble("width", 0);
        height = (float) json.optDouble("height", 0);
        screenMode = json.optInt("screen_mode");
        extraUrl = json.optString("extra_url");
    }

    public String getType() {
        return type;
    }

    public int getSourceType() {
        return sourceType;
    }

    /**
     * Returns the same imageUrl field as getImageUrl().
     */
    public String getImageUri() {
        return imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getJsTag() {
        return jsTag;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getScreenMode() {
        return screenMode;
    }

    public String getExtraUrl() {
        return extraUrl;
    }
}
