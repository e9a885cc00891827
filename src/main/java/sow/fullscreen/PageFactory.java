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
     * Takes the same source types as FullScreenPageFactory and builds the same pages. Unlisted
     * types return null.
     */
    public FullScreenPage create(int sourceType) {
        return FullScreenPageFactory.getInstance().create(sourceType);
    }
}
