/*
 * Keeps the latest level text in a static volatile field; it stays empty until setLevelText is
 * first called.
 */
package sow.level;

/**
 * The level text that the control broadcast sets ("level_s").
 */
public class LevelNotifier {
    public static volatile String levelText = "";

    public static void setLevelText(String text) {
        levelText = text;
    }
}
