package sow.request;

/**
 * A request from the service module to schedule or register ads; the module gives it no members.
 */
public class AdRequest {
}
