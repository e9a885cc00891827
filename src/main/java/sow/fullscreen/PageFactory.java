package sow.fullscreen;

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
     * Takes the same source types as FullScreenPageFactory, but 2 and 4 build DefaultPage instead
     * of StandardPage. Unlisted types return null.
     */
    public FullScreenPage create(int sourceType) {
        switch (sourceType) {
            case 2:
                return new DefaultPage();
            case 3:
                return new ClassicPage();
            case 4:
                return new DefaultPage();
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
