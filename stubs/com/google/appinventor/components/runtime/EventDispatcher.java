// Stand-in for the component runtime's event dispatcher, written from the screen's calls alone.
package com.google.appinventor.components.runtime;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Which delegates take which events, under which component names; and the dispatch itself. */
public class EventDispatcher {
    private static final Map<String, Set<Map.Entry<HandlesEventDispatching, String>>> DELEGATES = new HashMap<>();

    public static void registerEventForDelegation(HandlesEventDispatching delegate, String componentName,
            String eventName) {
        DELEGATES.computeIfAbsent(eventName, name -> new LinkedHashSet<>())
                .add(new SimpleImmutableEntry<>(delegate, componentName));
    }

    public static void unregisterEventForDelegation(HandlesEventDispatching delegate, String componentName,
            String eventName) {
        Set<Map.Entry<HandlesEventDispatching, String>> delegates = DELEGATES.get(eventName);
        if (delegates != null) {
            delegates.remove(new SimpleImmutableEntry<>(delegate, componentName));
        }
    }

    public static String makeFullEventName(String componentName, String eventName) {
        return componentName + "$" + eventName;
    }

    /**
     * Hands the event to each delegate registered for it, then to the active screen as a generic
     * event; true when a delegate handled it.
     */
    public static boolean dispatchEvent(Component component, String eventName, Object... args) {
        boolean handled = false;
        List<Map.Entry<HandlesEventDispatching, String>> delegates =
                new ArrayList<>(DELEGATES.getOrDefault(eventName, Set.of()));
        for (Map.Entry<HandlesEventDispatching, String> delegate : delegates) {
            handled |= delegate.getKey().dispatchEvent(component, delegate.getValue(), eventName, args);
        }
        // In this stub the generic event always goes to the active screen, unlike the component
        // runtime, which asks the component for its dispatch delegate.
        Form screen = Form.getActiveForm();
        if (screen != null) {
            screen.dispatchGenericEvent(component, eventName, !handled, args);
        }
        return handled;
    }
}
