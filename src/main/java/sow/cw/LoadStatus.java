/*
 * A serializable flag with a getter and a setter; it starts false until setLoaded(true) is called.
 */
package sow.cw;

import java.io.Serializable;

/**
 * Whether a companion's resource has been loaded.
 */
public class LoadStatus implements Serializable {
    public boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
