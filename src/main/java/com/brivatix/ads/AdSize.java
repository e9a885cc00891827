/*
 * An immutable width and height pair with two preset slot sizes; toString renders "W*H", which
 * AdInfo.getAdType appends to the format name.
 */
package com.brivatix.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "*" + height;
    }
}
