/*
 * Named integer codes read through getType. No constant uses code 2, so NO_RESPONSE maps to 3.
 */
package sow.offerwall;

public enum OfferWallType {
    DEFAULT_TYPE(0),
    BACK_FROM_GAME(1),
    NO_RESPONSE(3),
    SHOW_TYPE(4),

    AUTO_TRIGGER(5);

    public int type;

    OfferWallType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
