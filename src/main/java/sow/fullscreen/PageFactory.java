package sow.fullscreen;

import sdk.fullscreen.NativeFullScreenView;

public class PageFactory {
    public static PageFactory instance;

    public static PageFactory getInstance() {
        if (instance == null) {
            synchronized (PageFactory.class) {
                if (instance == null) {
                    instance = new PageFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Takes the same source types as FullScreenPageFactory, 2 and 4 as the default kind (the
     * native page). Unlisted types return null.
     */
    public FullScreenPage create(int sourceType) {
        switch (sourceType) {
            case 2:
                return new NativeFullScreenView();
            case 3:
                return new NativeFullScreenView();
            case 4:
                return new NativeFullScreenView();
            case 5:
                return new SingleImagePage();
            case 7:
                return new NativeFullScreenView();
            case 22:
                return new NativeFullScreenView();
            default:
                return null;
        }
    }
}
