/*
 * An immutable tab description; only id and title have getters, while iconUrl is read through its
 * public final field.
 */
package sow.model;

/**
 * A tab of the task hub: its id, its title and its icon URL ("" for none).
 */
public class TabItem {
    public final String id;
    public final String title;
    public final String iconUrl;

    public TabItem(String id, String title, String iconUrl) {
        this.id = id;
        this.title = title;
        this.iconUrl = iconUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
