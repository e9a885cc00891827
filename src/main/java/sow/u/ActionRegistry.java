/*
 * Builds lists of AdAction objects from integer type ids. Each id is mapped through ActionType to
 * a class name, and that class is created by reflection. Unknown ids and classes that are not
 * AdActions are silently dropped.
 */
package sow.u;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import sow.cl.Reflector;

public class ActionRegistry {
    /**
     * Both id arrays are empty, so getFirstActions and getSecondActions return null rather than a
     * list.
     */
    public static final int[] firstIds = {};
    public static final int[] secondIds = {};

    public static List<AdAction> getFirstActions() {
        return get(firstIds);
    }

    public static List<AdAction> getSecondActions() {
        return get(secondIds);
    }

    @Nullable
    public static List<AdAction> get(@NonNull int[] ids) {
        // An empty id array gives null, while a non-empty array whose ids all fail gives an empty
        // list.
        if (ids.length == 0)
            return null;

        List<AdAction> actions = new ArrayList<>();
        for (int id : ids) {
            // Ids with no ActionType, or whose class cannot be instantiated as an AdAction, are
            // skipped without error.
            AdAction action = findAction(id);
            if (action != null) {
                actions.add(action);
            }
        }
        return actions;
    }

    @Nullable
    public static AdAction findAction(int type) {
        ActionType actionType = ActionType.getActionByType(type);
        if (actionType != null) {
            return findActionByName(actionType.actionClazzName);
        }
        return null;
    }


    @Nullable
    public static AdAction findActionByName(String className) {
        // The null argument asks Reflector for a construction with no extra arguments. A null
        // result or any non-AdAction instance falls through to null.
        Object instance = Reflector.newInstance(className, null);
        if (instance instanceof AdAction) {
            return (AdAction) instance;
        }
        return null;
    }

}
