package sow.model;

/**
 * The payload of an ad that carries time data.
 */
public class TimeData {
}
