package sow.fullscreen;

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
     * Types 2 and 4 share StandardPage, and 7 and 22 share DefaultPage. Any unlisted type returns
     * null, so callers must check the result.
     */
    public FullScreenPage create(int sourceType) {
        switch (sourceType) {
            case 2:
                return new StandardPage();
            case 3:
                return new ClassicPage();
            case 4:
                return new StandardPage();
            case 5:
                return new SingleImagePage();
            case 7:
                return new DefaultPage();
            case 22:
                return new DefaultPage();
            default:
                return null;
        }
    }
}
