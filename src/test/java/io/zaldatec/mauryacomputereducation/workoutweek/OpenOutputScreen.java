/*
 * Runs as one JUnit test so that Robolectric can host the activity; building the Intent and
 * starting the screen is left to OutputScreenTest.open.
 */
package io.zaldatec.mauryacomputereducation.workoutweek;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: opens the output screen from an Intent carrying the start value given as
 * -DstartValue=..., as the screen that opens it would, and prints the title the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenOutputScreen {
    @Test
    public void open() {
        // When the property is unset, getProperty gives null, so no extra is sent and the printed
        // title is empty.
        System.out.println("Title: " + OutputScreenTest.open(System.getProperty("startValue")).getTitle());
    }
}
