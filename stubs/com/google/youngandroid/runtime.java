// Stand-in for the block language's runtime module, written from the screen's calls alone.
package com.google.youngandroid;

import android.app.Activity;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.errors.YailRuntimeError;
import gnu.expr.ModuleBody;
import gnu.kawa.reflect.Invoke;
import gnu.kawa.reflect.SlotGet;
import gnu.lists.LList;
import gnu.lists.Pair;
import gnu.mapping.Procedure;
import gnu.mapping.Symbol;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The screen being run (*this-form*), whether the companion runs it live, and the primitives. */
public class runtime extends ModuleBody {
    /** The Intent extra that carries a screen's start value. */
    public static final String START_VALUE_EXTRA = "startValue";

    public static final runtime $instance = new runtime();
    public static Object $Stthis$Mnform$St;
    public static Object $Stthis$Mnis$Mnthe$Mnrepl$St = Boolean.FALSE;

    /** *this-form*'s start value, or the empty text when it was opened with none. */
    public static final Procedure get$Mnstart$Mnvalue = new Procedure() {
        @Override
        public Object applyN(Object[] args) {
            String startValue = ((Activity) $Stthis$Mnform$St).getIntent().getStringExtra(START_VALUE_EXTRA);
            return startValue == null ? "" : startValue;
        }
    };

    public static void setThisForm() {
        $Stthis$Mnform$St = Form.getActiveForm();
    }

    public static void initRuntime() {
        setThisForm();
    }

    public static void addToCurrentFormEnvironment(Symbol name, Object value) {
        try {
            formProcedure("add-to-form-environment").apply2(name, value);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Sets the property of the component (a name is looked up in *this-form*) to the value coerced to
     * the type, through the component's one-argument method of the property's name.
     */
    public static Object setAndCoerceProperty$Ex(Object component, Object property, Object value, Object type) {
        try {
            Object target = component instanceof Symbol
                    ? formProcedure("lookup-in-form-environment").apply1(component) : component;
            return Invoke.call(target, property.toString(), coerce(value, type));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /** Applies the procedure to the arguments, each coerced to its type. */
    public static Object callYailPrimitive(Object procedure, Object args, Object types, Object name)
            throws Throwable {
        // The name argument is never used in this stub, unlike the YAIL runtime, which puts it
        // into the error raised when an argument cannot be coerced.
        List<Object> coerced = new ArrayList<>();
        for (Object rest = args, type = types; rest != LList.Empty;
                rest = ((Pair) rest).getCdr(), type = ((Pair) type).getCdr()) {
            coerced.add(coerce(((Pair) rest).getCar(), ((Pair) type).getCar()));
        }
        return ((Procedure) procedure).applyN(coerced.toArray());
    }

    private static Procedure formProcedure(String name) throws Throwable {
        return (Procedure) SlotGet.field.apply2($Stthis$Mnform$St, name);
    }

    private static Object coerce(Object value, Object type) {
        switch (type.toString()) {
            case "number":
                if (value instanceof Number) {
                    return value;
                }
                try {
                    return new BigDecimal(value.toString().trim());
                } catch (RuntimeException notANumber) {
                    break;
                }
            case "text":
                if (value != null) {
                    return value.toString();
                }
                break;
            case "boolean":
                if (value instanceof Boolean) {
                    return value;
                }
                break;
            default:
                break;
        }
        throw new YailRuntimeError("Cannot coerce " + value + " to " + type, "Type Error");
    }
}
