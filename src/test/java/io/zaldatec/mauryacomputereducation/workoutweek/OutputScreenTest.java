/*
 * Drives the output screen through Robolectric: open builds an Intent, adding the start value
 * extra only when one is given, and runs the full activity setup. Tests then bind names and
 * handlers into the screen's form environment, register the screen with EventDispatcher, and
 * dispatch events. They check which handler is called, with which arguments, and how failures
 * become alerts, PermissionDenied events or RetValManager log entries. Several tests switch the
 * runtime to live mode through its static flag and *this-form*, and endLiveRun clears the flag
 * after every test so that one test's live mode does not reach the next.
 */
package io.zaldatec.mauryacomputereducation.workoutweek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.errors.PermissionException;
import com.google.appinventor.components.runtime.errors.YailRuntimeError;
import com.google.youngandroid.runtime;
import gnu.lists.Consumer;
import gnu.lists.LList;
import gnu.mapping.CallContext;
import gnu.mapping.Procedure;
import gnu.mapping.Symbol;
import gnu.mapping.Values;
import gnu.mapping.WrongType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kawa.lib.lists;
import kawa.lib.misc;
import kawa.standard.Scheme;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** What the output screen does, run on the real activity as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class OutputScreenTest {
    /** A component on the screen. */
    public static class Button implements Component {
    }

    /** An event handler as Scheme code binds it: records each call, and throws where told to. */
    static class Handler extends Procedure {
        /**
         * Holds one entry per call, with that call's arguments in order; the arguments are
         * recorded before any throw, so a failing call is still counted.
         */
        final List<List<Object>> calls = new ArrayList<>();
        /**
         * Once set, every later call is recorded and then throws this exception; tests swap it
         * between dispatches to try different kinds of error.
         */
        RuntimeException failure;

        @Override
        public Object applyN(Object[] args) {
            calls.add(Arrays.asList(args));
            if (failure != null) {
                throw failure;
            }
            // A handler's result is always null, since the tests check what dispatch returns
            // rather than what handlers return.
            return null;
        }
    }

    @After
    public void endLiveRun() {
        // Only the flag is reset here; tests that assign *this-form* leave it as they set it.
        runtime.$Stthis$Mnis$Mnthe$Mnrepl$St = Boolean.FALSE;
    }

    /**
     * Passing null tests the case with no extra at all; setup() takes the activity through create,
     * start, resume and visible before the screen is returned.
     */
    static output open(String startValue) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), output.class);
        if (startValue != null) {
            intent.putExtra(runtime.START_VALUE_EXTRA, startValue);
        }
        return Robolectric.buildActivity(output.class, intent).setup().get();
    }

    /**
     * string->symbol interns the name, so equal text always gives the same Symbol, which the
     * assertSame checks on symbols depend on.
     */
    private static Symbol symbol(String name) {
        return misc.string$To$Symbol(name);
    }

    /** Binds the component and a handler for its event the way Scheme code does, and registers it. */
    private static Handler handle(output screen, String name, Object component, String event) throws Throwable {
        Handler handler = new Handler();
        screen.add$Mnto$Mnform$Mnenvironment.apply2(symbol(name), component);
        // The handler is bound under name$event, the same full name that
        // EventDispatcher.makeFullEventName builds.
        screen.add$Mnto$Mnform$Mnenvironment.apply2(symbol(name + "$" + event), handler);
        // Registration comes after both bindings, so the screen is only registered once the name
        // and its handler are already bound.
        EventDispatcher.registerEventForDelegation(screen, name, event);
        return handler;
    }

    /**
     * Reads the most recent dialog, so it fails when no alert has been shown; call it only after
     * an error is expected.
     */
    private static String alertTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void opensWithStartValueAsTitleAndDesignerProperties() {
        output screen = open("Week 1: 3 x 10 squats");
        assertEquals("io.zaldatec.mauryacomputereducation.workoutweek", screen.getPackageName());
        // The title shown is exactly the start value carried in the Intent.
        assertEquals("Week 1: 3 x 10 squats", screen.getTitle().toString());
        // The cast keeps the low 32 bits of the long literal, because the getter returns an int.
        assertEquals((int) 4273144042L, screen.AccentColor());
        assertEquals((int) 4273144042L, screen.PrimaryColor());
        assertEquals((int) 4273144042L, screen.PrimaryColorDark());
        assertEquals("YOUR_APP_ID", screen.AppId());
        assertEquals("workoutweek", screen.AppName());
        assertEquals(21, screen.MinSdk());
        assertEquals("none", screen.ReceiveSharedText());
        assertFalse(screen.ShowOptionsMenu());
    }

    @Test
    public void opensWithoutStartValueWithEmptyTitle() {
        // With no extra the title is empty text rather than null; the runtime's get-start-value
        // turns a missing extra into "".
        assertEquals("", open(null).getTitle().toString());
    }

    @Test
    public void failureWhileRunningTheBodyIsReportedAndStartupGoesOn() {
        runtime.$Stthis$Mnis$Mnthe$Mnrepl$St = Boolean.TRUE;
        // A String has no lookup-in-form-environment field, so the runtime's field lookup on
        // *this-form* fails, and the mangled field name appears in the error message.
        runtime.$Stthis$Mnform$St = "not a screen";
        output screen = open(null);
        assertEquals("Runtime Error", alertTitle());
        assertTrue(alertMessage().contains("lookup$Mnin$Mnform$Mnenvironment"));
        // The screen is still bound under its own name, which shows that creation carried on past
        // the reported failure.
        assertSame(screen, screen.lookupInFormEnvironment(symbol("output")));
    }

    @Test
    public void deliversComponentEventToItsHandler() throws Throwable {
        output screen = open(null);
        Button button = new Button();
        Handler click = handle(screen, "Button1", button, "Click");
        // The 3 reaches the handler as its only argument, and the result is true because the
        // screen's delegate handled the event.
        assertTrue(EventDispatcher.dispatchEvent(button, "Click", 3));
        assertEquals(List.of(List.of(3)), click.calls);
        // The name is bound to another object: ignored, but still registered.
        assertFalse(EventDispatcher.dispatchEvent(new Button(), "Click"));
        // The right button still reaches its handler, so the mismatch above did not drop the
        // registration.
        assertTrue(EventDispatcher.dispatchEvent(button, "Click"));
        assertEquals(2, click.calls.size());
    }

    @Test
    public void unboundComponentNameUnregistersTheScreen() throws Throwable {
        output screen = open(null);
        Button ghost = new Button();
        // Ghost is bound to nothing in the form environment, so this dispatch returns false.
        EventDispatcher.registerEventForDelegation(screen, "Ghost", "Vanish");
        assertFalse(EventDispatcher.dispatchEvent(ghost, "Vanish"));
        Handler vanish = handle(screen, "Ghost", ghost, "Other");
        // The handler is bound only now and the screen is not registered for Vanish again, so the
        // dispatch stays false and the handler is never called.
        screen.addToFormEnvironment(symbol("Ghost$Vanish"), vanish);
        assertFalse(EventDispatcher.dispatchEvent(ghost, "Vanish"));
        assertTrue(vanish.calls.isEmpty());
    }

    @Test
    public void deliversAnyComponentEventToGenericHandler() throws Throwable {
        output screen = open(null);
        Button button = new Button();
        // With no any$Button$Tap binding the generic event finds no handler, and no error alert
        // appears.
        assertFalse(EventDispatcher.dispatchEvent(button, "Tap", "x"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Handler anyButtonTap = new Handler();
        // A generic handler is looked up as any$, then the component's simple class name, which is
        // Button for this nested class, then $ and the event name.
        screen.add$Mnto$Mnform$Mnenvironment.apply2(symbol("any$Button$Tap"), anyButtonTap);
        EventDispatcher.dispatchEvent(button, "Tap", "x");
        // The generic handler receives the component, then the not-already-handled flag (true,
        // because no delegate took Tap), then the event's own arguments.
        assertEquals(List.of(List.of(button, Boolean.TRUE, "x")), anyButtonTap.calls);
    }

    @Test
    public void handlerErrorShowsAlertWhoseButtonEndsTheScreen() throws Throwable {
        output screen = open(null);
        Button button = new Button();
        Handler click = handle(screen, "Button1", button, "Click");
        // For a YailRuntimeError, the alert's title is the error's type.
        click.failure = new YailRuntimeError("Select list item: index too large", "List Error");
        assertFalse(EventDispatcher.dispatchEvent(button, "Click"));
        assertEquals("List Error", alertTitle());
        // Any other exception gets the title Runtime Error, and its own message as the alert text.
        click.failure = new IllegalStateException("boom");
        assertFalse(EventDispatcher.dispatchEvent(button, "Click"));
        assertEquals("Runtime Error", alertTitle());
        assertEquals("boom", alertMessage());
        android.widget.Button end = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("End Application", end.getText().toString());
        // The dialog's button click reaches its listener through the main looper, so the looper
        // must be idled before the screen shows as finishing.
        end.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void permissionErrorFiresPermissionDeniedExceptForTheFormsPermissionNeeded() throws Throwable {
        output screen = open(null);
        Button button = new Button();
        // The click handler throws a PermissionException, and the PermissionDenied handler bound
        // on the screen then gets the component, the event name and the permission.
        handle(screen, "Button1", button, "Click").failure = new PermissionException("CAMERA");
        Handler denied = handle(screen, "output", screen, "PermissionDenied");
        assertFalse(EventDispatcher.dispatchEvent(button, "Click"));
        assertEquals(List.of(List.of(button, "Click", "CAMERA")), denied.calls);
        // A permission error that is turned into PermissionDenied shows no alert.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // When the screen's own PermissionNeeded handler throws, the error is not turned into
        // PermissionDenied; an alert shows the exception message, and denied keeps its single
        // call.
        handle(screen, "output", screen, "PermissionNeeded").failure = new PermissionException("CAMERA");
        assertFalse(EventDispatcher.dispatchEvent(screen, "PermissionNeeded"));
        assertEquals("Permission needed: CAMERA", alertMessage());
        assertEquals(1, denied.calls.size());
    }

    @Test
    public void sendErrorReachesRetValManagerAndNullStaysNull() {
        output screen = open(null);
        screen.sendError("no network");
        // A null error reaches RetValManager as null, not as the text "null", so the second log
        // entry has a null message.
        screen.sendError(null);
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("RetValManager");
        assertEquals("no network", sent.get(0).msg);
        assertNull(sent.get(1).msg);
    }

    @Test
    public void liveRunAppliesPropertiesToTheRunningScreenAndRegistersInitialize() throws Throwable {
        output screen = open("Day 2");
        // The title is changed first so that the assertion below can show the live run setting it
        // again.
        screen.Title("changed");
        // Initialize's registration from open is removed, so the successful dispatch at the end
        // proves that the live run registered it again.
        EventDispatcher.unregisterEventForDelegation(screen, "output", "Initialize");
        runtime.$Stthis$Mnis$Mnthe$Mnrepl$St = Boolean.TRUE;
        // *this-form* is the running screen, so the new output instance's run applies its
        // properties and bindings to that screen rather than to itself.
        runtime.$Stthis$Mnform$St = screen;
        List<Object> written = new ArrayList<>();
        CallContext context = new CallContext();
        // The live run writes its result through the context's consumer, and written collects what
        // it writes.
        context.consumer = written::add;
        output live = new output();
        live.run(context);
        assertEquals("output", screen.getTitle().toString());
        assertEquals(1, written.size());
        // The binding in the running screen is now the Initialize procedure of the new instance.
        assertSame(live.output$Initialize, screen.lookupInFormEnvironment(symbol("output$Initialize")));
        assertTrue(EventDispatcher.dispatchEvent(screen, "Initialize"));
        // Dispatching Initialize restores the start value as the title, after the live run had set
        // the title to the screen's name.
        assertEquals("Day 2", screen.getTitle().toString());
    }

    @Test
    public void runDiscardsOutputRestoresTheConsumerAndPassesFailureOn() {
        output screen = open(null);
        runtime.$Stthis$Mnis$Mnthe$Mnrepl$St = Boolean.TRUE;
        runtime.$Stthis$Mnform$St = screen;
        // CallContext.getInstance is per thread, so run() sees the consumer set here; the finally
        // block puts the original back for later tests on this thread.
        CallContext context = CallContext.getInstance();
        Consumer saved = context.consumer;
        List<Object> written = new ArrayList<>();
        Consumer caller = written::add;
        context.consumer = caller;
        try {
            // The no-argument run throws away whatever the body writes, leaving written empty, and
            // restores the caller's consumer when it finishes.
            new output().run();
            assertTrue(written.isEmpty());
            assertSame(caller, context.consumer);
            runtime.$Stthis$Mnform$St = "not a screen";
            // The field lookup failure arrives as the NoSuchFieldException itself, not wrapped,
            // and the consumer is restored even on this path.
            assertThrows(NoSuchFieldException.class, () -> new output().run());
            assertSame(caller, context.consumer);
        } finally {
            context.consumer = saved;
        }
    }

    @Test
    public void schemeCodeReachesTheEnvironmentProcedures() throws Throwable {
        output screen = open(null);
        // applyToArgs calls its first argument with the remaining ones, as a Scheme call does, so
        // each procedure field is reached the way Scheme code would reach it.
        Procedure call = Scheme.applyToArgs;
        Symbol answer = symbol("answer");
        Symbol missing = symbol("missing");
        assertEquals("output", call.apply2(screen.get$Mnsimple$Mnname, screen));
        // android-log-form returns Values.empty, the value meaning no result, rather than null.
        assertSame(Values.empty, call.apply2(screen.android$Mnlog$Mnform, "hello"));
        call.apply3(screen.add$Mnto$Mnform$Mnenvironment, answer, 42);
        assertEquals(42, call.apply2(screen.lookup$Mnin$Mnform$Mnenvironment, answer));
        assertEquals(Boolean.FALSE, call.apply2(screen.lookup$Mnin$Mnform$Mnenvironment, missing));
        // A missing name gives #f, or the optional extra argument when one is passed.
        assertEquals("default", call.apply3(screen.lookup$Mnin$Mnform$Mnenvironment, missing, "default"));
        assertEquals(Boolean.TRUE, call.apply2(screen.is$Mnbound$Mnin$Mnform$Mnenvironment, answer));
        call.apply3(screen.add$Mnto$Mnglobal$Mnvar$Mnenvironment, answer, 7);
        // Global variables are kept in a separate table, apart from the form environment.
        assertEquals(7, screen.global$Mnvar$Mnenvironment.get(answer));
        call.apply3(screen.add$Mnto$Mnevents, "Button1", "Click");
        // events-to-register holds (component-name . event) pairs, so the cdr of the first pair is
        // the event.
        assertEquals("Click", lists.cdr.apply1(lists.car.apply1(screen.events$Mnto$Mnregister)));
        // Scheme.apply spreads the list into arguments: the container name, the component class,
        // the component name and #f; the car of components-to-create keeps them as one list, with
        // the name third.
        Scheme.apply.apply2(screen.add$Mnto$Mncomponents, LList.makeList(
                new Object[] { symbol("output"), Button.class, symbol("Button1"), Boolean.FALSE }, 0));
        assertEquals(symbol("Button1"), lists.caddr.apply1(lists.car.apply1(screen.components$Mnto$Mncreate)));
        Handler thunk = new Handler();
        call.apply3(screen.add$Mnto$Mnglobal$Mnvars, answer, thunk);
        // global-vars-to-create pairs each name with its thunk, while form-do-after-creation holds
        // the bare thunks.
        assertSame(thunk, lists.cadr.apply1(lists.car.apply1(screen.global$Mnvars$Mnto$Mncreate)));
        call.apply2(screen.add$Mnto$Mnform$Mndo$Mnafter$Mncreation, thunk);
        assertSame(thunk, lists.car.apply1(screen.form$Mndo$Mnafter$Mncreation));
    }

    @Test
    public void schemeCodeReachesTheEventAndErrorProcedures() throws Throwable {
        output screen = open(null);
        Procedure call = Scheme.applyToArgs;
        Button button = new Button();
        Handler click = handle(screen, "Button1", button, "Click");
        // lookup-handler finds the handler bound as component-name$event.
        assertSame(click, call.apply3(screen.lookup$Mnhandler, "Button1", "Click"));
        Object[] args = { 5 };
        // dispatchEvent takes the component, its name, the event and an Object[] that holds the
        // handler's arguments.
        assertEquals(Boolean.TRUE, call.applyN(new Object[] { screen.dispatchEvent, button, "Button1", "Click", args }));
        Handler anyTap = new Handler();
        screen.addToFormEnvironment(symbol("any$Button$Tap"), anyTap);
        // The third argument is the not-already-handled flag, and the generic handler receives it
        // right after the component.
        call.applyN(new Object[] { screen.dispatchGenericEvent, button, "Tap", Boolean.FALSE, args });
        assertEquals(List.of(List.of(button, Boolean.FALSE, 5), List.of(5)), List.of(anyTap.calls.get(0), click.calls.get(0)));
        call.apply2(screen.send$Mnerror, "sent");
        assertEquals("sent", ShadowLog.getLogsForTag("RetValManager").get(0).msg);
        call.apply2(screen.process$Mnexception, new IllegalStateException("processed"));
        assertEquals("processed", alertMessage());
        output$frame frame = new output$frame();
        // outputForm is set by hand here; the match methods check argument types for the screen's
        // procedures and leave the matched arguments in the CallContext.
        frame.outputForm = screen;
        CallContext context = CallContext.getInstance();
        assertEquals(0, frame.match1(screen.process$Mnexception, new IllegalStateException(), context));
        assertEquals(0, frame.match4(screen.dispatchGenericEvent, button, "Tap", Boolean.FALSE, args, context));
        // A wrong argument type gives a negative code instead of 0, and the code differs by
        // position: argument 4 here (5 instead of an Object[]), argument 2 below (5 instead of a
        // name).
        assertEquals(-786428, frame.match4(screen.dispatchGenericEvent, button, "Tap", Boolean.FALSE, 5, context));
        assertEquals(-786430, frame.match4(screen.dispatchEvent, button, 5, "Click", args, context));
        assertEquals(0, frame.match4(screen.dispatchEvent, button, "Button1", "Click", args, context));
        // The last successful match left its four arguments in value1 to value4, so apply4
        // dispatches with them and click is called a second time.
        assertEquals(Boolean.TRUE, frame.apply4(screen.dispatchEvent, context.value1, context.value2, context.value3, context.value4));
        assertEquals(2, click.calls.size());
    }

    @Test
    public void wrongArgumentTypeOrCountIsReported() {
        output screen = open(null);
        WrongType notSymbol = assertThrows(WrongType.class,
                () -> Scheme.applyToArgs.apply2(screen.lookup$Mnin$Mnform$Mnenvironment, "answer"));
        // The message gives the argument's position and the procedure's Scheme name.
        assertTrue(notSymbol.getMessage().contains("argument 1 to lookup-in-form-environment"));
        WrongType notName = assertThrows(WrongType.class, () -> Scheme.applyToArgs.applyN(
                new Object[] { screen.dispatchEvent, screen, 5, "Click", new Object[0] }));
        assertTrue(notName.getMessage().contains("argument 2 to dispatchEvent"));
        // get-simple-name called with one argument too many is an arity error, which surfaces as
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> Scheme.applyToArgs.apply3(screen.get$Mnsimple$Mnname, screen, screen));
    }

    @Test
    public void symbolAppendJoinsNamesInArgumentOrder() {
        // The names are joined in argument order and the result is interned, so it is the same
        // object as symbol("fooBar"); a String among the arguments is rejected with
        // ClassCastException.
        assertSame(symbol("fooBar"), output.lambda1symbolAppend$V(new Object[] { symbol("foo"), symbol("Bar") }));
        assertThrows(ClassCastException.class, () -> output.lambda1symbolAppend$V(new Object[] { symbol("foo"), "Bar" }));
    }
}
