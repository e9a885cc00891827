/*
 * Lets a tab page ask its host for the index of the tab now shown.
 */
package sow.host;

/**
 * The screen that hosts the task tabs: tells its pages which tab is showing.
 */
public interface TaskTabHost {
    int getCurrentPosition();
}
