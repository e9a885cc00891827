package sow.provider;

/**
 * What the service module hands out to serve ads; it names no members.
 */
public interface AdProvider {
}
