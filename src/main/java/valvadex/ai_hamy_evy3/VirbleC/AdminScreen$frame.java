/*
 * Dispatches calls to the screen's Scheme-level procedures by the numeric selector carried on each
 * ModuleMethod, following Kawa's match/apply protocol. A matchN method first checks argument types
 * for its selector, stores the arguments in the CallContext and sets pc to the argument count,
 * returning 0 on success. The matching applyN method then casts the arguments and calls the
 * corresponding AdminScreen member. Instance members are reached through the shared $main
 * reference, while most zero-argument procedures are static lambdas. Selectors this frame does not
 * handle are passed to ModuleBody's own implementation.
 */
package valvadex.ai_hamy_evy3.VirbleC;

import android.os.Bundle;

import com.google.appinventor.components.runtime.Component;

import gnu.expr.ModuleBody;
import gnu.expr.ModuleMethod;
import gnu.mapping.CallContext;
import gnu.mapping.Symbol;
import gnu.mapping.Values;
import gnu.mapping.WrongType;

/* Routes module method calls, by selector, to the methods and lambdas of AdminScreen. */
public class AdminScreen$frame extends ModuleBody {
    /**
     * Receiver for every call that is not a static lambda: instance selectors in apply0 (19, 24,
     * 39) and all selectors in apply1, apply2 and apply4 dereference it, so it must be set before
     * any of those calls arrive.
     */
    AdminScreen $main;

    /**
     * Runs the zero-argument procedures, selectors 18 through 41, which is the same range match0
     * accepts. Most go to static lambdas on AdminScreen; only 19, 24 and 39 call instance methods
     * on $main.
     */
    @Override // gnu.expr.ModuleBody
    public Object apply0(ModuleMethod moduleMethod) throws Throwable {
        switch (moduleMethod.selector) {
            case 18:
                return AdminScreen.lambda2();
            case 19:
                // $define returns nothing, so Values.empty is returned as the Scheme result of the
                // void call.
                this.$main.$define();
                return Values.empty;
            case 20:
                return AdminScreen.lambda3();
            case 21:
                return AdminScreen.lambda4();
            case 22:
                return AdminScreen.lambda5();
            case 23:
                return AdminScreen.lambda6();
            case 24:
                return this.$main.AdminScreen$Initialize();
            case 25:
                return AdminScreen.lambda7();
            case 26:
                return AdminScreen.lambda8();
            case 27:
                return AdminScreen.lambda9();
            case 28:
                return AdminScreen.lambda10();
            case 29:
                return AdminScreen.lambda11();
            case 30:
                return AdminScreen.lambda12();
            case 31:
                return AdminScreen.lambda13();
            case 32:
                return AdminScreen.lambda14();
            case 33:
                return AdminScreen.lambda15();
            case 34:
                return AdminScreen.lambda16();
            case 35:
                return AdminScreen.lambda17();
            case 36:
                return AdminScreen.lambda18();
            case 37:
                return AdminScreen.lambda19();
            case 38:
                return AdminScreen.lambda20();
            case 39:
                return this.$main.btnSave$Click();
            case 40:
                return AdminScreen.lambda21();
            case 41:
                return AdminScreen.lambda22();
            default:
                // A selector outside 18–41 is not a zero-argument procedure of this frame and is
                // handed to ModuleBody.
                return super.apply0(moduleMethod);
        }
    }

    /**
     * Runs one-argument procedures. Each cast is wrapped so that a ClassCastException is rethrown
     * as a WrongType naming the Scheme procedure and argument position 1, instead of surfacing as
     * a raw Java error.
     */
    @Override // gnu.expr.ModuleBody
    public Object apply1(ModuleMethod moduleMethod, Object arg1) throws Throwable {
        switch (moduleMethod.selector) {
            case 1:
                return this.$main.getSimpleName(arg1);
            case 2:
                // onCreate is void, so after it returns the call yields Values.empty like the
                // other void members here.
                try {
                    this.$main.onCreate((Bundle) arg1);
                    return Values.empty;
                } catch (ClassCastException e) {
                    throw new WrongType(e, "onCreate", 1, arg1);
                }
            case 3:
                this.$main.androidLogForm(arg1);
                return Values.empty;
            // Selector 5 also appears in apply2: the one-argument form looks up a symbol alone,
            // while the two-argument form passes a second value along with it.
            case 5:
                try {
                    return this.$main.lookupInFormEnvironment((Symbol) arg1);
                } catch (ClassCastException e) {
                    throw new WrongType(e, "lookup-in-form-environment", 1, arg1);
                }
            case 7:
                try {
                    // The Java boolean is mapped to the shared Boolean.TRUE or Boolean.FALSE
                    // object so the caller receives a boxed truth value.
                    return this.$main.isBoundInFormEnvironment((Symbol) arg1) ? Boolean.TRUE : Boolean.FALSE;
                } catch (ClassCastException e) {
                    throw new WrongType(e, "is-bound-in-form-environment", 1, arg1);
                }
            case 12:
                this.$main.addToFormDoAfterCreation(arg1);
                return Values.empty;
            case 13:
                this.$main.sendError(arg1);
                return Values.empty;
            case 14:
                return this.$main.processException(arg1);
            default:
                return super.apply1(moduleMethod, arg1);
        }
    }

    /**
     * Checks whether a one-argument call can bind before apply1 runs. A failed instanceof check
     * returns a nonzero code without touching callContext; on success the argument is stored in
     * value1, proc is recorded and pc is set to 1, the argument count.
     */
    @Override // gnu.expr.ModuleBody
    public int match1(ModuleMethod moduleMethod, Object arg1, CallContext callContext) {
        switch (moduleMethod.selector) {
            case 1:
                break;
            case 2:
                if (!(arg1 instanceof AdminScreen)) {
                    // argument 1 has the wrong type
                    return -786431;
                }
                break;
            case 3:
                break;
            // These selectors have no one-argument form in this frame, so they share the inherited
            // matcher with unknown selectors.
            case 4:
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
            case 15:
            case 16:
            case 17:
            default:
                return super.match1(moduleMethod, arg1, callContext);
            case 5:
                if (!(arg1 instanceof Symbol)) {
                    return -786431;
                }
                break;
            case 7:
                if (!(arg1 instanceof Symbol)) {
                    return -786431;
                }
                break;
            case 12:
                break;
            case 13:
                break;
            case 14:
                if (!(arg1 instanceof AdminScreen)) {
                    return -786431;
                }
                break;
        }
        // Reached only by break from an accepted case, so these writes happen only for a call that
        // matched.
        callContext.value1 = arg1;
        callContext.proc = moduleMethod;
        callContext.pc = 1;
        return 0;
    }

    /**
     * Runs two-argument procedures. Environment updates 4 and 8 and the lookup 5 need a Symbol
     * first argument. Selectors 9, 11 and 17 pass both arguments unchanged to $main, as do the
     * database callbacks 42 and 43.
     */
    @Override // gnu.expr.ModuleBody
    public Object apply2(ModuleMethod moduleMethod, Object arg1, Object arg2) throws Throwable {
        switch (moduleMethod.selector) {
            case 4:
                try {
                    this.$main.addToFormEnvironment((Symbol) arg1, arg2);
                    return Values.empty;
                } catch (ClassCastException e) {
                    throw new WrongType(e, "add-to-form-environment", 1, arg1);
                }
            case 5:
                try {
                    return this.$main.lookupInFormEnvironment((Symbol) arg1, arg2);
                } catch (ClassCastException e) {
                    throw new WrongType(e, "lookup-in-form-environment", 1, arg1);
                }
            case 8:
                try {
                    this.$main.addToGlobalVarEnvironment((Symbol) arg1, arg2);
                    return Values.empty;
                } catch (ClassCastException e) {
                    throw new WrongType(e, "add-to-global-var-environment", 1, arg1);
                }
            case 9:
                this.$main.addToEvents(arg1, arg2);
                return Values.empty;
            case 11:
                this.$main.addToGlobalVars(arg1, arg2);
                return Values.empty;
            case 17:
                return this.$main.lookupHandler(arg1, arg2);
            case 42:
                return this.$main.FirebaseRealtimeDBLite1$ValueRetrieved(arg1, arg2);
            case 43:
                return this.$main.FirebaseRealtimeDBLite1$FirebaseError(arg1, arg2);
            default:
                return super.apply2(moduleMethod, arg1, arg2);
        }
    }

    /**
     * Mirrors apply2's selectors. Only 4, 5 and 8 require a Symbol first argument; 9, 11, 17, 42
     * and 43 accept any pair. On success both arguments go into value1 and value2, and pc becomes
     * 2.
     */
    @Override // gnu.expr.ModuleBody
    public int match2(ModuleMethod moduleMethod, Object arg1, Object arg2, CallContext callContext) {
        switch (moduleMethod.selector) {
            case 4:
                if (!(arg1 instanceof Symbol)) {
                    return -786431;
                }
                break;
            case 5:
                if (!(arg1 instanceof Symbol)) {
                    return -786431;
                }
                break;
            // Selectors with no two-argument form here, including the whole zero-argument range,
            // use the inherited matcher.
            case 6:
            case 7:
            case 10:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            default:
                return super.match2(moduleMethod, arg1, arg2, callContext);
            case 8:
                if (!(arg1 instanceof Symbol)) {
                    return -786431;
                }
                break;
            case 9:
                break;
            case 11:
                break;
            case 17:
                break;
            case 42:
                break;
            case 43:
                break;
        }
        callContext.value1 = arg1;
        callContext.value2 = arg2;
        callContext.proc = moduleMethod;
        callContext.pc = 2;
        return 0;
    }

    /**
     * Accepts exactly the selectors apply0 handles. Only proc is stored, and pc = 0 records that
     * no arguments were passed.
     */
    @Override // gnu.expr.ModuleBody
    public int match0(ModuleMethod moduleMethod, CallContext callContext) {
        switch (moduleMethod.selector) {
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
                callContext.proc = moduleMethod;
                callContext.pc = 0;
                return 0;
            default:
                return super.match0(moduleMethod, callContext);
        }
    }

    /**
     * Runs the four-argument procedures. For 15 and 16 each cast sits in its own try block, so the
     * first argument that fails to convert is reported in the WrongType with its own position, 1
     * through 4.
     */
    @Override // gnu.expr.ModuleBody
    public Object apply4(ModuleMethod moduleMethod, Object arg1, Object arg2, Object arg3, Object arg4) throws Throwable {
        // Starts false and is raised only when the third argument of selector 16 is anything other
        // than Boolean.FALSE. A null third argument therefore also yields true.
        boolean notAlreadyHandled = false;
        switch (moduleMethod.selector) {
            case 10:
                // Selector 10 passes all four arguments unchanged, with no type checks here or in
                // match4.
                this.$main.addToComponents(arg1, arg2, arg3, arg4);
                return Values.empty;
            case 15:
                try {
                    Component component = (Component) arg1;
                    try {
                        String componentName = (String) arg2;
                        try {
                            String eventName = (String) arg3;
                            try {
                                Object[] args = (Object[]) arg4;
                                // The boolean result is boxed to the shared Boolean constants, as
                                // in apply1.
                                return this.$main.dispatchEvent(component, componentName, eventName, args) ? Boolean.TRUE : Boolean.FALSE;
                            } catch (ClassCastException e) {
                                throw new WrongType(e, "dispatchEvent", 4, arg4);
                            }
                        } catch (ClassCastException e) {
                            throw new WrongType(e, "dispatchEvent", 3, arg3);
                        }
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "dispatchEvent", 2, arg2);
                    }
                } catch (ClassCastException e) {
                    throw new WrongType(e, "dispatchEvent", 1, arg1);
                }
            case 16:
                try {
                    Component component = (Component) arg1;
                    try {
                        String eventName = (String) arg2;
                        try {
                            // any value other than #f counts as true
                            if (arg3 != Boolean.FALSE) {
                                notAlreadyHandled = true;
                            }
                            try {
                                Object[] args = (Object[]) arg4;
                                this.$main.dispatchGenericEvent(component, eventName, notAlreadyHandled, args);
                                return Values.empty;
                            } catch (ClassCastException e) {
                                throw new WrongType(e, "dispatchGenericEvent", 4, arg4);
                            }
                        } catch (ClassCastException e) {
                            throw new WrongType(e, "dispatchGenericEvent", 3, arg3);
                        }
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "dispatchGenericEvent", 2, arg2);
                    }
                } catch (ClassCastException e) {
                    throw new WrongType(e, "dispatchGenericEvent", 1, arg1);
                }
            default:
                return super.apply4(moduleMethod, arg1, arg2, arg3, arg4);
        }
    }

    /**
     * Values are stored into callContext one at a time as each check passes, so an early return
     * can leave earlier slots filled. The failure codes -786431 to -786428 rise by one per
     * argument position, first to fourth. On success pc becomes 4.
     */
    @Override // gnu.expr.ModuleBody
    public int match4(ModuleMethod moduleMethod, Object arg1, Object arg2, Object arg3, Object arg4, CallContext callContext) {
        switch (moduleMethod.selector) {
            case 10:
                break;
            case 15:
                if (!(arg1 instanceof AdminScreen)) {
                    return -786431;
                }
                callContext.value1 = arg1;
                if (!(arg2 instanceof Component)) {
                    return -786430;
                }
                callContext.value2 = arg2;
                if (!(arg3 instanceof String)) {
                    return -786429;
                }
                callContext.value3 = arg3;
                if (!(arg4 instanceof String)) {
                    return -786428;
                }
                break;
            // Only the first three arguments are checked for 16. arg4 is stored unchecked, and its
            // array cast is left to apply4.
            case 16:
                if (!(arg1 instanceof AdminScreen)) {
                    return -786431;
                }
                callContext.value1 = arg1;
                if (!(arg2 instanceof Component)) {
                    return -786430;
                }
                callContext.value2 = arg2;
                if (!(arg3 instanceof String)) {
                    return -786429;
                }
                callContext.value3 = arg3;
                break;
            default:
                return super.match4(moduleMethod, arg1, arg2, arg3, arg4, callContext);
        }
        // Shared tail for 10, 15 and 16: the fourth argument is stored here for all three cases,
        // together with proc and the argument count.
        callContext.value4 = arg4;
        callContext.proc = moduleMethod;
        callContext.pc = 4;
        return 0;
    }
}
