// Stand-in for the component runtime's event delegate, written from the screen's calls alone.
package com.google.appinventor.components.runtime;

/** Takes the events that EventDispatcher hands to it. */
public interface HandlesEventDispatching {
    boolean dispatchEvent(Component component, String componentName, String eventName, Object[] args);

    void dispatchGenericEvent(Component component, String eventName, boolean notAlreadyHandled, Object[] args);
}
