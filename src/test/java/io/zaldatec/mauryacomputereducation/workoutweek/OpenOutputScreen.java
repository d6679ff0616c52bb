package io.zaldatec.mauryacomputereducation.workoutweek;

import android.content.Intent;
import com.google.youngandroid.runtime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command: opens the output screen from an Intent carrying the start value given as
 * -DstartValue=..., as the screen that opens it would, and prints the title the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenOutputScreen {
    @Test
    public void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), output.class);
        String startValue = System.getProperty("startValue");
        if (startValue != null) {
            intent.putExtra(runtime.START_VALUE_EXTRA, startValue);
        }
        output screen = Robolectric.buildActivity(output.class, intent).setup().get();
        System.out.println("Title: " + screen.getTitle());
    }
}
