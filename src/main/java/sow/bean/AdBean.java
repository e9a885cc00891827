/*
 * A simple record filled through id, content and put. values keeps the order in which keys were
 * first put, and a repeated key replaces its value.
 */
package sow.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A report record built from a stored row: its id, content and named values.
 */
public class AdBean {
    public String id;
    public String content;
    public final Map<String, String> values = new LinkedHashMap<>();

    public void id(String id) {
        this.id = id;
    }

    public void content(String content) {
        this.content = content;
    }

    public void put(String key, String value) {
        values.put(key, value);
    }
}
