/*
 * Keeps a task's report data as unparsed JSON text; it is Serializable, so it can be passed
 * between components.
 */
package sow.model;

import java.io.Serializable;

/**
 * The report data of a task (its ad info as JSON text): what the show and click reports send and
 * what names the app to open.
 */
public class ReportInfo implements Serializable {
    public String json;

    public ReportInfo(String json) {
        this.json = json;
    }
}
