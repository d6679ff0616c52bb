/*
 * Defines one screen of an App Inventor app as a Form subclass whose setup runs on the Kawa/YAIL
 * runtime. run(CallContext) resets the form's state, meaning two environments and four pending
 * lists. It then applies or queues the designer properties, the Initialize handler and the
 * Initialize event registration. $define calls run and then works through those lists in a fixed
 * order: register events, create components, evaluate global variables, force deferred thunks, run
 * property thunks and call each component's Initialize. Events arrive through dispatchEvent and
 * dispatchGenericEvent, which look handlers up by symbol in the form environment and apply them.
 * Failures are turned into an error alert or a PermissionDenied event. output$frame maps the
 * selector numbers of this class's ModuleMethods back to its methods.
 */
package io.zaldatec.mauryacomputereducation.workoutweek;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.HandlesEventDispatching;
import com.google.appinventor.components.runtime.errors.PermissionException;
import com.google.appinventor.components.runtime.errors.YailRuntimeError;
import com.google.appinventor.components.runtime.util.RetValManager;
import com.google.appinventor.components.runtime.util.RuntimeErrorAlert;
import com.google.youngandroid.runtime;

import gnu.expr.Language;
import gnu.expr.ModuleBody;
import gnu.expr.ModuleInfo;
import gnu.expr.ModuleMethod;
import gnu.kawa.functions.Format;
import gnu.kawa.functions.GetNamedPart;
import gnu.kawa.functions.IsEqual;
import gnu.kawa.reflect.Invoke;
import gnu.kawa.reflect.SlotGet;
import gnu.kawa.reflect.SlotSet;
import gnu.lists.Consumer;
import gnu.lists.FString;
import gnu.lists.LList;
import gnu.lists.Pair;
import gnu.lists.VoidConsumer;
import gnu.mapping.CallContext;
import gnu.mapping.Environment;
import gnu.mapping.SimpleSymbol;
import gnu.mapping.Symbol;
import gnu.mapping.Values;
import gnu.math.IntNum;

import kawa.lang.Promise;
import kawa.lib.lists;
import kawa.lib.misc;
import kawa.lib.strings;
import kawa.standard.Scheme;

public class output extends Form implements Runnable {

    /**
     * Static but reassigned by every constructor, so the last screen built wins. lambda$Fn1
     * (selector 17) returns null and is the value thunk for *the-null-value*. lambda$Fn2 (selector
     * 19) applies the designer properties.
     */
    static ModuleMethod lambda$Fn1 = null;
    static ModuleMethod lambda$Fn2 = null;
    /**
     * Null while run is executing; $define sets it to this afterwards.
     */
    public static output output;

    static final SimpleSymbol Lit34;
    static final SimpleSymbol Lit33;
    static final SimpleSymbol Lit32;
    static final SimpleSymbol Lit31;
    static final SimpleSymbol Lit30;
    static final SimpleSymbol Lit29;
    static final SimpleSymbol Lit28;
    static final SimpleSymbol Lit27;
    static final SimpleSymbol Lit26;
    static final SimpleSymbol Lit25;
    static final SimpleSymbol Lit24;
    static final SimpleSymbol Lit23;
    static final SimpleSymbol Lit22;
    static final SimpleSymbol Lit21;
    static final SimpleSymbol Lit20;
    static final SimpleSymbol Lit19;
    static final SimpleSymbol Lit18;
    static final SimpleSymbol Lit17;
    static final SimpleSymbol Lit16;
    static final SimpleSymbol Lit15;
    static final IntNum Lit14;
    static final SimpleSymbol Lit13;
    static final IntNum Lit12;
    static final SimpleSymbol Lit11;
    static final IntNum Lit10;
    static final SimpleSymbol Lit9;
    static final SimpleSymbol Lit8;
    static final SimpleSymbol Lit7;
    static final SimpleSymbol Lit6;
    static final SimpleSymbol Lit5;
    static final IntNum Lit4;
    static final SimpleSymbol Lit3;
    static final SimpleSymbol Lit2;
    static final SimpleSymbol Lit1;
    static final SimpleSymbol Lit0;

    public Boolean $Stdebug$Mnform$St;
    /**
     * The four lists below are built by prepending, so they hold the newest entry first. $define
     * reverses three of them to get declaration order.
     */
    public LList components$Mnto$Mncreate;
    public LList events$Mnto$Mnregister;
    public LList form$Mndo$Mnafter$Mncreation;
    /**
     * Maps names to the form itself, its components, and its handler procedures.
     */
    public Environment form$Mnenvironment;
    public Symbol form$Mnname$Mnsymbol;
    public Environment global$Mnvar$Mnenvironment;
    public LList global$Mnvars$Mnto$Mncreate;

    public final ModuleMethod get$Mnsimple$Mnname;
    public final ModuleMethod android$Mnlog$Mnform;
    public final ModuleMethod add$Mnto$Mnform$Mnenvironment;
    public final ModuleMethod lookup$Mnin$Mnform$Mnenvironment;
    public final ModuleMethod is$Mnbound$Mnin$Mnform$Mnenvironment;
    public final ModuleMethod add$Mnto$Mnglobal$Mnvar$Mnenvironment;
    public final ModuleMethod add$Mnto$Mnevents;
    public final ModuleMethod add$Mnto$Mncomponents;
    public final ModuleMethod add$Mnto$Mnglobal$Mnvars;
    public final ModuleMethod add$Mnto$Mnform$Mndo$Mnafter$Mncreation;
    public final ModuleMethod send$Mnerror;
    public final ModuleMethod process$Mnexception;
    public final ModuleMethod dispatchEvent;
    public final ModuleMethod dispatchGenericEvent;
    public final ModuleMethod lookup$Mnhandler;
    public final ModuleMethod $define;
    public final ModuleMethod output$Initialize;

    static {
        // Each literal passes through readResolve, so it becomes the shared symbol for its name.
        // Lookups with these literals then find bindings made under the same name elsewhere.
        try {
            Lit34 = (SimpleSymbol) new SimpleSymbol("lookup-handler").readResolve();
            Lit33 = (SimpleSymbol) new SimpleSymbol("dispatchGenericEvent").readResolve();
            Lit32 = (SimpleSymbol) new SimpleSymbol("dispatchEvent").readResolve();
            Lit31 = (SimpleSymbol) new SimpleSymbol("send-error").readResolve();
            Lit30 = (SimpleSymbol) new SimpleSymbol("add-to-form-do-after-creation").readResolve();
            Lit29 = (SimpleSymbol) new SimpleSymbol("add-to-global-vars").readResolve();
            Lit28 = (SimpleSymbol) new SimpleSymbol("add-to-components").readResolve();
            Lit27 = (SimpleSymbol) new SimpleSymbol("add-to-events").readResolve();
            Lit26 = (SimpleSymbol) new SimpleSymbol("add-to-global-var-environment").readResolve();
            Lit25 = (SimpleSymbol) new SimpleSymbol("is-bound-in-form-environment").readResolve();
            Lit24 = (SimpleSymbol) new SimpleSymbol("lookup-in-form-environment").readResolve();
            Lit23 = (SimpleSymbol) new SimpleSymbol("add-to-form-environment").readResolve();
            Lit22 = (SimpleSymbol) new SimpleSymbol("android-log-form").readResolve();
            Lit21 = (SimpleSymbol) new SimpleSymbol("get-simple-name").readResolve();
            Lit20 = (SimpleSymbol) new SimpleSymbol("Initialize").readResolve();
            Lit19 = (SimpleSymbol) new SimpleSymbol("output$Initialize").readResolve();
            Lit18 = (SimpleSymbol) new SimpleSymbol("Title").readResolve();
            Lit17 = (SimpleSymbol) new SimpleSymbol("boolean").readResolve();
            Lit16 = (SimpleSymbol) new SimpleSymbol("ShowOptionsMenu").readResolve();
            Lit15 = (SimpleSymbol) new SimpleSymbol("ReceiveSharedText").readResolve();
            Lit14 = IntNum.make(new int[] { -21823254, 0 });
            Lit13 = (SimpleSymbol) new SimpleSymbol("PrimaryColorDark").readResolve();
            Lit12 = IntNum.make(new int[] { -21823254, 0 });
            Lit11 = (SimpleSymbol) new SimpleSymbol("PrimaryColor").readResolve();
            Lit10 = IntNum.make(21);
            Lit9 = (SimpleSymbol) new SimpleSymbol("MinSdk").readResolve();
            Lit8 = (SimpleSymbol) new SimpleSymbol("AppName").readResolve();
            Lit7 = (SimpleSymbol) new SimpleSymbol("text").readResolve();
            Lit6 = (SimpleSymbol) new SimpleSymbol("AppId").readResolve();
            Lit5 = (SimpleSymbol) new SimpleSymbol("number").readResolve();
            Lit4 = IntNum.make(new int[] { -21823254, 0 });
            Lit3 = (SimpleSymbol) new SimpleSymbol("AccentColor").readResolve();
            Lit2 = (SimpleSymbol) new SimpleSymbol("*the-null-value*").readResolve();
            Lit1 = (SimpleSymbol) new SimpleSymbol("getMessage").readResolve();
            Lit0 = (SimpleSymbol) new SimpleSymbol("output").readResolve();
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Selector numbers given here must match the cases in output$frame. For example, dispatchEvent
     * is selector 14, which only apply4/match4 handle. The frame gets this instance before any
     * ModuleMethod is created.
     */
    public output() {
        ModuleInfo.register(this);
        output$frame outputFrame = new output$frame();
        outputFrame.outputForm = this;
        this.get$Mnsimple$Mnname = new ModuleMethod(outputFrame, 1, Lit21, 4097);
        this.android$Mnlog$Mnform = new ModuleMethod(outputFrame, 2, Lit22, 4097);
        this.add$Mnto$Mnform$Mnenvironment = new ModuleMethod(outputFrame, 3, Lit23, 8194);
        this.lookup$Mnin$Mnform$Mnenvironment = new ModuleMethod(outputFrame, 4, Lit24, 8193);
        this.is$Mnbound$Mnin$Mnform$Mnenvironment = new ModuleMethod(outputFrame, 6, Lit25, 4097);
        this.add$Mnto$Mnglobal$Mnvar$Mnenvironment = new ModuleMethod(outputFrame, 7, Lit26, 8194);
        this.add$Mnto$Mnevents = new ModuleMethod(outputFrame, 8, Lit27, 8194);
        this.add$Mnto$Mncomponents = new ModuleMethod(outputFrame, 9, Lit28, 16388);
        this.add$Mnto$Mnglobal$Mnvars = new ModuleMethod(outputFrame, 10, Lit29, 8194);
        this.add$Mnto$Mnform$Mndo$Mnafter$Mncreation = new ModuleMethod(outputFrame, 11, Lit30, 4097);
        this.send$Mnerror = new ModuleMethod(outputFrame, 12, Lit31, 4097);
        this.process$Mnexception = new ModuleMethod(outputFrame, 13, "process-exception", 4097);
        this.dispatchEvent = new ModuleMethod(outputFrame, 14, Lit32, 16388);
        this.dispatchGenericEvent = new ModuleMethod(outputFrame, 15, Lit33, 16388);
        this.lookup$Mnhandler = new ModuleMethod(outputFrame, 16, Lit34, 8194);
        lambda$Fn1 = new ModuleMethod(outputFrame, 17, null, 0);
        lambda$Fn1.setProperty("source-location", "/tmp/runtime451561795162548733.scm:615");
        this.$define = new ModuleMethod(outputFrame, 18, "$define", 0);
        lambda$Fn2 = new ModuleMethod(outputFrame, 19, null, 0);
        this.output$Initialize = new ModuleMethod(outputFrame, 20, Lit19, 0);
    }

    // Applies the screen's designer properties.
    static Object lambda3() {
        // Each call names the form symbol, the property, the value, and a type symbol ("number",
        // "text" or "boolean") used to coerce the value. Title is set last, and its result is
        // returned.
        runtime.setAndCoerceProperty$Ex(Lit0, Lit3, Lit4, Lit5);
        runtime.setAndCoerceProperty$Ex(Lit0, Lit6, "YOUR_APP_ID", Lit7);
        runtime.setAndCoerceProperty$Ex(Lit0, Lit8, "workoutweek", Lit7);
        runtime.setAndCoerceProperty$Ex(Lit0, Lit9, Lit10, Lit5);
        runtime.setAndCoerceProperty$Ex(Lit0, Lit11, Lit12, Lit5);
        runtime.setAndCoerceProperty$Ex(Lit0, Lit13, Lit14, Lit5);
        runtime.setAndCoerceProperty$Ex(Lit0, Lit15, "none", Lit7);
        runtime.setAndCoerceProperty$Ex(Lit0, Lit16, Boolean.FALSE, Lit17);
        return runtime.setAndCoerceProperty$Ex(Lit0, Lit18, "output", Lit7);
    }

    /**
     * Turns each argument symbol into a string and prepends it to names, which reverses the order.
     * The list is then reversed back, the strings are appended, and the result is interned. For
     * example, symbols foo and bar give the symbol foobar. A non-Symbol argument throws a
     * ClassCastException, which is rethrown unchanged.
     */
    public static SimpleSymbol lambda1symbolAppend$V(Object[] argsArray) {
        try {
            LList symbols = LList.makeList(argsArray, 0);
            LList names = LList.Empty;
            Object rest = symbols;
            while (rest != LList.Empty) {
                Pair pair = (Pair) rest;
                rest = pair.getCdr();
                names = Pair.make(misc.symbol$To$String((Symbol) pair.getCar()), names);
            }
            return misc.string$To$Symbol((CharSequence) Scheme.apply.apply2(strings.string$Mnappend,
                    LList.reverseInPlace(names)));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    // Sets the title to the start value passed when this screen was opened.
    public Object output$Initialize() throws Throwable {
        runtime.setThisForm();
        // The start value comes from a YAIL primitive call with no arguments, and is coerced to
        // text before it becomes the Title.
        return runtime.setAndCoerceProperty$Ex(Lit0, Lit18,
                runtime.callYailPrimitive(runtime.get$Mnstart$Mnvalue, LList.Empty, LList.Empty, "get start value"),
                Lit7);
    }

    /**
     * Used by dispatchGenericEvent to build handler names; for example, a component of class
     * Button gives "Button".
     */
    public String getSimpleName(Object object) {
        return object.getClass().getSimpleName();
    }

    public void androidLogForm(Object message) {
    }

    /**
     * form$Mnenvironment must already exist, and run creates it. A second put for the same symbol
     * replaces the earlier binding.
     */
    public void addToFormEnvironment(Symbol symbol, Object object) {
        androidLogForm(Format.formatToString(0,
                new Object[] { "Adding ~A to env ~A with value ~A", symbol, this.form$Mnenvironment, object }));
        this.form$Mnenvironment.put(symbol, object);
    }

    /**
     * Returns defaultValue when the environment has not been created yet or the symbol is unbound.
     * A symbol that is bound to the default value looks the same as one that is unbound.
     */
    public Object lookupInFormEnvironment(Symbol symbol, Object defaultValue) {
        return (this.form$Mnenvironment != null && this.form$Mnenvironment.isBound(symbol))
                ? this.form$Mnenvironment.get(symbol) : defaultValue;
    }

    public Object lookupInFormEnvironment(Symbol symbol) {
        return lookupInFormEnvironment(symbol, Boolean.FALSE);
    }

    /**
     * Unlike lookupInFormEnvironment, this reads the environment without a null check, so it is
     * only called once run has created it.
     */
    public boolean isBoundInFormEnvironment(Symbol symbol) {
        return this.form$Mnenvironment.isBound(symbol);
    }

    public void addToGlobalVarEnvironment(Symbol symbol, Object object) {
        androidLogForm(Format.formatToString(0,
                new Object[] { "Adding ~A to env ~A with value ~A", symbol, this.global$Mnvar$Mnenvironment, object }));
        this.global$Mnvar$Mnenvironment.put(symbol, object);
    }

    public void addToEvents(Object componentName, Object eventName) {
        // Stores a (componentName . eventName) pair. $define walks this list without reversing it,
        // so events are registered newest first.
        this.events$Mnto$Mnregister = lists.cons(lists.cons(componentName, eventName), this.events$Mnto$Mnregister);
    }

    public void addToComponents(Object containerName, Object componentType, Object componentName, Object initThunk) {
        // Stores (container type name initThunk). $define reverses the list so components are
        // created in declaration order. A container declared before its children is therefore
        // already bound when the children look it up.
        this.components$Mnto$Mncreate = lists.cons(LList.list4(containerName, componentType, componentName, initThunk),
                this.components$Mnto$Mncreate);
    }

    public void addToGlobalVars(Object var, Object valThunk) {
        // Stores (var valThunk). $define reverses the list and calls each thunk in the order the
        // variables were added.
        this.global$Mnvars$Mnto$Mncreate = lists.cons(LList.list2(var, valThunk), this.global$Mnvars$Mnto$Mncreate);
    }

    public void addToFormDoAfterCreation(Object thunk) {
        // $define reverses this list and forces each entry. A Promise runs its body once, however
        // often it is forced.
        this.form$Mndo$Mnafter$Mncreation = lists.cons(thunk, this.form$Mndo$Mnafter$Mncreation);
    }

    public void sendError(Object error) {
        // A null error is forwarded as null rather than as the string "null".
        RetValManager.sendError(error == null ? null : error.toString());
    }

    public void processException(Object ex) {
        try {
            Object message;
            // The message comes from calling the exception's getMessage through Kawa's named-part
            // lookup, and a null message stays null. The alert title is the YailRuntimeError's
            // error type, or "Runtime Error" for any other exception. The button label is "End
            // Application".
            RuntimeErrorAlert.alert(this,
                    (message = Scheme.applyToArgs.apply1(
                            GetNamedPart.getNamedPart.apply2(ex, Lit1)))
                            == null ? null : message.toString(),
                    ex instanceof YailRuntimeError ? ((YailRuntimeError) ex).getErrorType() : "Runtime Error",
                    "End Application");
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    @Override
    public boolean dispatchEvent(Component component, String registeredComponentName, String eventName,
            Object[] args) {
        // The name is looked up as a symbol. If it is bound, the bound object must be this same
        // component instance; otherwise the event is ignored and false is returned.
        Symbol registeredObject = misc.string$To$Symbol(registeredComponentName);
        if (isBoundInFormEnvironment(registeredObject)) {
            if (lookupInFormEnvironment(registeredObject) != component) {
                return false;
            }
            // The handler is applied with the event arguments turned into a Scheme list. The
            // method returns true only when the handler finishes without throwing.
            Object handler = lookupHandler(registeredComponentName, eventName);
            try {
                Scheme.apply.apply2(handler, LList.makeList(args, 0));
                return true;
            } catch (PermissionException e) {
                e.printStackTrace();
                // Only the form's own PermissionNeeded event shows the error alert. Everything else
                // goes to PermissionDenied so a handler can react.
                if (this == component && IsEqual.apply(eventName, "PermissionNeeded")) {
                    processException(e);
                } else {
                    PermissionDenied(component, eventName, e.getPermissionNeeded());
                }
                return false;
            } catch (Throwable e) {
                androidLogForm(e.getMessage());
                e.printStackTrace();
                processException(e);
                return false;
            }
        }
        // When the name is not bound in this form, its delegation is removed, so the runtime stops
        // routing that event to this form.
        EventDispatcher.unregisterEventForDelegation(this, registeredComponentName, eventName);
        return false;
    }

    @Override
    public void dispatchGenericEvent(Component component, String eventName, boolean notAlreadyHandled,
            Object[] args) {
        // The handler name is built as "any$" + class simple name + "$" + event name. For example,
        // a Button's Click looks up any$Button$Click.
        Symbol handlerSymbol = misc.string$To$Symbol(strings.stringAppend(new Object[] {
                "any$", getSimpleName(component), "$", eventName }));
        Object handler = lookupInFormEnvironment(handlerSymbol);
        // When no generic handler is bound, the lookup yields Boolean.FALSE and the event is
        // dropped silently.
        if (handler == Boolean.FALSE) {
            return;
        }
        try {
            // The handler receives the component, then the notAlreadyHandled flag as a Scheme
            // boolean, then the event arguments.
            Scheme.apply.apply2(handler,
                    lists.cons(component, lists.cons(notAlreadyHandled ? Boolean.TRUE : Boolean.FALSE,
                            LList.makeList(args, 0))));
        } catch (PermissionException e) {
            e.printStackTrace();
            if (this == component && IsEqual.apply(eventName, "PermissionNeeded")) {
                processException(e);
            } else {
                PermissionDenied(component, eventName, e.getPermissionNeeded());
            }
        } catch (Throwable e) {
            androidLogForm(e.getMessage());
            e.printStackTrace();
            processException(e);
        }
    }

    public Object lookupHandler(Object componentName, Object eventName) {
        // Both names are converted with toString, with null kept as null. The full name
        // EventDispatcher builds from them is looked up as a symbol, giving Boolean.FALSE when no
        // handler is bound.
        return lookupInFormEnvironment(misc.string$To$Symbol(
                EventDispatcher.makeFullEventName(componentName == null ? null : componentName.toString(),
                        eventName == null ? null : eventName.toString())));
    }

    /**
     * Builds the screen in a fixed order. run comes first; an Exception it throws is reported, but
     * setup continues. The form is then bound under its own name, so components whose container is
     * the form can find it.
     */
    @Override
    public void $define() {
        try {
            Language.setDefaults(Scheme.getInstance());
            try {
                run();
            } catch (Exception e) {
                androidLogForm(e.getMessage());
                processException(e);
            }
            output = this;
            addToFormEnvironment(Lit0, this);
            // Walks the pairs queued by addToEvents and registers each component/event combination
            // with EventDispatcher for this form.
            for (Object rest = this.events$Mnto$Mnregister; rest != LList.Empty; rest = ((Pair) rest).getCdr()) {
                Object eventInfo = ((Pair) rest).getCar();
                Object componentName = lists.car.apply1(eventInfo);
                Object eventName = lists.cdr.apply1(eventInfo);
                EventDispatcher.registerEventForDelegation(this,
                        componentName == null ? null : componentName.toString(),
                        eventName == null ? null : eventName.toString());
            }
            try {
                LList components = lists.reverse(this.components$Mnto$Mncreate);
                // Prepended after run's entries, so after the reversal below *the-null-value* is
                // evaluated last among the global variables. Its thunk returns null.
                addToGlobalVars(Lit2, lambda$Fn1);
                // Create each component inside its container and bind it by name.
                for (Object rest = components; rest != LList.Empty; rest = ((Pair) rest).getCdr()) {
                    Object componentInfo = ((Pair) rest).getCar();
                    Object componentName = lists.caddr.apply1(componentInfo);
                    Object componentType = lists.cadr.apply1(componentInfo);
                    // The first list element names the container, which must already be bound.
                    // Invoke.make constructs componentType with the container as the constructor
                    // argument. The new object goes into the Java field named by componentName and
                    // into the form environment.
                    Object container = lookupInFormEnvironment((Symbol) lists.car.apply1(componentInfo));
                    Object componentObject = Invoke.make.apply2(componentType, container);
                    SlotSet.set$Mnfield$Ex.apply3(this, componentName, componentObject);
                    addToFormEnvironment((Symbol) componentName, componentObject);
                }
                // Global values are computed after all components exist, so a value thunk can
                // refer to a component.
                for (Object rest = lists.reverse(this.global$Mnvars$Mnto$Mncreate); rest != LList.Empty;
                        rest = ((Pair) rest).getCdr()) {
                    Object varVal = ((Pair) rest).getCar();
                    Object var = lists.car.apply1(varVal);
                    Object valThunk = lists.cadr.apply1(varVal);
                    addToGlobalVarEnvironment((Symbol) var, Scheme.applyToArgs.apply1(valThunk));
                }
                for (Object rest = lists.reverse(this.form$Mndo$Mnafter$Mncreation); rest != LList.Empty;
                        rest = ((Pair) rest).getCdr()) {
                    // Outside the REPL, this is where the designer-property Promise queued by run
                    // is forced.
                    misc.force(((Pair) rest).getCar());
                }
                for (Object rest = components; rest != LList.Empty; rest = ((Pair) rest).getCdr()) {
                    Object componentInfo = ((Pair) rest).getCar();
                    Object initThunk = lists.cadddr.apply1(componentInfo);
                    // A component entry with Boolean.FALSE instead of an init thunk has no
                    // property code to run.
                    if (initThunk != Boolean.FALSE) {
                        Scheme.applyToArgs.apply1(initThunk);
                    }
                }
                // Initialize is called for each component only after every component's property
                // thunk has run.
                for (Object rest = components; rest != LList.Empty; rest = ((Pair) rest).getCdr()) {
                    Object componentInfo = ((Pair) rest).getCar();
                    Object componentName = lists.caddr.apply1(componentInfo);
                    callInitialize(SlotGet.field.apply2(this, componentName));
                }
            } catch (YailRuntimeError e) {
                processException(e);
            }
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    @Override
    public void run() {
        // Output from the module body goes to VoidConsumer, so values written by run(CallContext)
        // are discarded. The saved consumer and any failure are passed to ModuleBody.runCleanup.
        CallContext instance = CallContext.getInstance();
        Consumer consumer = instance.consumer;
        instance.consumer = VoidConsumer.instance;
        Throwable failure;
        try {
            run(instance);
            failure = null;
        } catch (Throwable e) {
            failure = e;
        }
        ModuleBody.runCleanup(instance, failure, consumer);
    }

    public final void run(CallContext callContext) {
        Consumer consumer = callContext.consumer;
        runtime.$instance.run();
        // Every field is reset here, so the environments and pending lists start empty each time
        // run executes.
        this.$Stdebug$Mnform$St = Boolean.FALSE;
        this.form$Mnenvironment = Environment.make(misc.symbol$To$String(Lit0));
        FString globalName = strings.stringAppend(new Object[] { misc.symbol$To$String(Lit0), "-global-vars" });
        this.global$Mnvar$Mnenvironment = Environment.make(globalName == null ? null : globalName.toString());
        output = null;
        this.form$Mnname$Mnsymbol = Lit0;
        this.events$Mnto$Mnregister = LList.Empty;
        this.components$Mnto$Mncreate = LList.Empty;
        this.global$Mnvars$Mnto$Mncreate = LList.Empty;
        this.form$Mndo$Mnafter$Mncreation = LList.Empty;
        runtime.$instance.run();
        // In the REPL, the designer properties are applied at once. Otherwise they are wrapped in
        // a Promise and applied when $define forces the after-creation thunks.
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
            runtime.setAndCoerceProperty$Ex(Lit0, Lit3, Lit4, Lit5);
            runtime.setAndCoerceProperty$Ex(Lit0, Lit6, "YOUR_APP_ID", Lit7);
            runtime.setAndCoerceProperty$Ex(Lit0, Lit8, "workoutweek", Lit7);
            runtime.setAndCoerceProperty$Ex(Lit0, Lit9, Lit10, Lit5);
            runtime.setAndCoerceProperty$Ex(Lit0, Lit11, Lit12, Lit5);
            runtime.setAndCoerceProperty$Ex(Lit0, Lit13, Lit14, Lit5);
            runtime.setAndCoerceProperty$Ex(Lit0, Lit15, "none", Lit7);
            runtime.setAndCoerceProperty$Ex(Lit0, Lit16, Boolean.FALSE, Lit17);
            Values.writeValues(runtime.setAndCoerceProperty$Ex(Lit0, Lit18, "output", Lit7), consumer);
        } else {
            addToFormDoAfterCreation(new Promise(lambda$Fn2));
        }
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
            // In the REPL, the Initialize handler is bound in the runtime's current form
            // environment, and the event is registered on the runtime's current form immediately.
            // Otherwise both are recorded on this form for $define to process.
            runtime.addToCurrentFormEnvironment(Lit19, this.output$Initialize);
        } else {
            addToFormEnvironment(Lit19, this.output$Initialize);
        }
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
            EventDispatcher.registerEventForDelegation(
                    (HandlesEventDispatching) runtime.$Stthis$Mnform$St, "output", "Initialize");
        } else {
            addToEvents(Lit0, Lit20);
        }
        runtime.initRuntime();
    }

    static Object lambda2() {
        // Reached through lambda$Fn1 (selector 17), this is the value thunk $define uses for
        // *the-null-value*.
        return null;
    }

    // ------------ UTILITIES ---------------------------------

    private static <T extends Throwable> RuntimeException rethrow$(Throwable throwable) throws T {
        // Same unchecked rethrow as in output$frame: the original throwable propagates unchanged
        // and unwrapped.
        throw (T) throwable;
    }

}
