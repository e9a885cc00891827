/*
 * Maps each action id to the AdAction class that handles it, stored by name.
 */
package sow.u;

/**
 * The action ids of the click chain and the AdAction class each one stands for.
 */
public enum ActionType {
    LANDING(-1, LandingAction.class.getName()),
    DEEP_LINK(-3, DeepLinkAction.class.getName());

    public final int type;
    public final String actionClazzName;

    ActionType(int type, String actionClazzName) {
        this.type = type;
        this.actionClazzName = actionClazzName;
    }

    /**
     * Linear search; an id with no constant, such as -2, gives null, so callers must check for it.
     */
    public static ActionType getActionByType(int type) {
        for (ActionType actionType : values()) {
            if (actionType.type == type) {
                return actionType;
            }
        }
        return null;
    }
}
