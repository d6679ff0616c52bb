// Stand-in for the component runtime's link to the blocks editor, written from the screen's calls
// alone. There is no blocks editor here, so errors are logged.
package com.google.appinventor.components.runtime.util;

import android.util.Log;

/** Sends errors to the blocks editor. */
public class RetValManager {
    public static void sendError(String error) {
        Log.e("RetValManager", error);
    }
}
