// Stand-in for the component runtime's component type, written from the screen's calls alone.
package com.google.appinventor.components.runtime;

/** Anything that can fire events: a screen or one of its components. */
public interface Component {
}
