package sow.fullscreen;

import sdk.fullscreen.NativeFullScreenView;

public class FullScreenPageFactory {
    public static FullScreenPageFactory instance;

    public static FullScreenPageFactory getInstance() {
        if (instance == null) {
            synchronized (FullScreenPageFactory.class) {
                if (instance == null) {
                    instance = new FullScreenPageFactory();
                }
            }
        }
        return instance;
    }

    /**
     * The standard (2, 4), classic (3) and default (7, 22) kinds are the native page; 5 is the
     * single image page. Any unlisted type returns null, so callers must check the result.
     */
    public FullScreenPage create(int sourceType) {
        switch (sourceType) {
            case 2:
            case 3:
            case 4:
            case 7:
            case 22:
                return new NativeFullScreenView();
            case 5:
                return new SingleImagePage();
            default:
                return null;
        }
    }
}
