/*
 * Runs an admin screen that $define builds from queued records: events, components with their
 * property thunks, one global and two thunks run after creation. At start the Initialize handler
 * asks FirebaseRealtimeDBLite1 for the value under the tag held in g$TAG, and ValueRetrieved puts
 * the answer in the text box. The Save button stores the box's text under the same tag, and
 * FirebaseError writes the error text into the label. Events come in through dispatchEvent, which
 * finds the handler bound under "component$event" in the form environment and runs it. Any
 * exception thrown while building the screen or in a handler is logged through sendError and goes
 * no further.
 */
package valvadex.ai_hamy_evy3.VirbleC;

import android.util.Log;

import com.google.appinventor.components.runtime.Button;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.Label;
import com.google.appinventor.components.runtime.TextBox;
import com.lanvirel.ext.firebaserealtimedblite.FirebaseRealtimeDBLite;

import gnu.expr.ModuleMethod;
import gnu.mapping.Symbol;
import gnu.mapping.Values;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The admin screen: a text box holding the value stored under one tag in the Realtime Database,
 * a button that stores what was typed, and a label that shows what went wrong. Its procedures are
 * ModuleMethods that AdminScreen$frame runs by selector; $define builds the components, the
 * events and the global from them.
 */
public class AdminScreen extends Form {
    /**
     * The tag under which androidLogForm and sendError write to the Android log.
     */
    private static final String LOG_TAG = "AdminScreen";

    /**
     * These symbols key the form environment. Each component symbol's name must equal the public
     * field of the same name, since $define sets that field by reflection.
     */
    static final Symbol ADMIN_SCREEN = Symbol.valueOf("AdminScreen");
    static final Symbol TXT_VALUE = Symbol.valueOf("txtValue");
    static final Symbol BTN_SAVE = Symbol.valueOf("btnSave");
    static final Symbol LBL_STATUS = Symbol.valueOf("lblStatus");
    static final Symbol FIREBASE = Symbol.valueOf("FirebaseRealtimeDBLite1");
    /** The global that holds the tag whose value the screen edits. */
    static final Symbol G_TAG = Symbol.valueOf("g$TAG");

    /** The screen being built, for the static lambdas. */
    static AdminScreen $instance;

    /**
     * Set by reflection in $define, never by the constructor, so they stay null until the
     * components are created.
     */
    public TextBox txtValue;
    public Button btnSave;
    public Label lblStatus;
    public FirebaseRealtimeDBLite FirebaseRealtimeDBLite1;

    /**
     * Maps symbols to the screen itself, to each component and to each event handler; a lookup
     * with no entry gives Boolean.FALSE rather than null.
     */
    private final Map<Symbol, Object> formEnvironment = new HashMap<>();
    /**
     * Holds each global's value once $define has run its thunk; G_TAG then maps to AdminValue.
     */
    private final Map<Symbol, Object> globalVarEnvironment = new HashMap<>();
    /**
     * Queues that the add methods fill and $define reads. Each record is an Object array: events
     * as {component, event}, components as {container, class, name, thunk array}, globals as
     * {name, thunk}.
     */
    private final List<Object[]> eventsToRegister = new ArrayList<>();
    private final List<Object[]> componentsToCreate = new ArrayList<>();
    private final List<Object[]> globalVarsToCreate = new ArrayList<>();
    private final List<Object> formDoAfterCreation = new ArrayList<>();

    /**
     * Procedures that the runtime and $define reach as objects; each is built once in the
     * constructor.
     */
    public final ModuleMethod get$Mnsimple$Mnname, onCreate, android$Mnlog$Mnform;
    public final ModuleMethod add$Mnto$Mnform$Mnenvironment, lookup$Mnin$Mnform$Mnenvironment;
    public final ModuleMethod is$Mnbound$Mnin$Mnform$Mnenvironment, add$Mnto$Mnglobal$Mnvar$Mnenvironment;
    public final ModuleMethod add$Mnto$Mnevents, add$Mnto$Mncomponents, add$Mnto$Mnglobal$Mnvars;
    public final ModuleMethod add$Mnto$Mnform$Mndo$Mnafter$Mncreation, send$Mnerror, process$Mnexception;
    public final ModuleMethod dispatchEvent, dispatchGenericEvent, lookup$Mnhandler, $define;
    public final ModuleMethod AdminScreen$Initialize, btnSave$Click;
    public final ModuleMethod FirebaseRealtimeDBLite1$ValueRetrieved, FirebaseRealtimeDBLite1$FirebaseError;
    final ModuleMethod lambda$Fn2, lambda$Fn3, lambda$Fn4, lambda$Fn5, lambda$Fn6, lambda$Fn7, lambda$Fn8;
    final ModuleMethod lambda$Fn9, lambda$Fn10, lambda$Fn11, lambda$Fn12, lambda$Fn13, lambda$Fn14, lambda$Fn15;
    final ModuleMethod lambda$Fn16, lambda$Fn17, lambda$Fn18, lambda$Fn19, lambda$Fn20, lambda$Fn21, lambda$Fn22;

    public AdminScreen() {
        // The frame is tied to this screen through $main before any ModuleMethod is built on it.
        AdminScreen$frame frame = new AdminScreen$frame();
        frame.$main = this;
        // The second argument is the selector, so changing or repeating a number changes which
        // procedure the frame runs for that method.
        get$Mnsimple$Mnname = new ModuleMethod(frame, 1, "get-simple-name", 4097);
        onCreate = new ModuleMethod(frame, 2, "onCreate", 4097);
        android$Mnlog$Mnform = new ModuleMethod(frame, 3, "android-log-form", 4097);
        add$Mnto$Mnform$Mnenvironment = new ModuleMethod(frame, 4, "add-to-form-environment", 8194);
        lookup$Mnin$Mnform$Mnenvironment = new ModuleMethod(frame, 5, "lookup-in-form-environment", 8193);
        is$Mnbound$Mnin$Mnform$Mnenvironment = new ModuleMethod(frame, 7, "is-bound-in-form-environment", 4097);
        add$Mnto$Mnglobal$Mnvar$Mnenvironment = new ModuleMethod(frame, 8, "add-to-global-var-environment", 8194);
        add$Mnto$Mnevents = new ModuleMethod(frame, 9, "add-to-events", 8194);
        add$Mnto$Mncomponents = new ModuleMethod(frame, 10, "add-to-components", 16388);
        add$Mnto$Mnglobal$Mnvars = new ModuleMethod(frame, 11, "add-to-global-vars", 8194);
        add$Mnto$Mnform$Mndo$Mnafter$Mncreation = new ModuleMethod(frame, 12, "add-to-form-do-after-creation", 4097);
        send$Mnerror = new ModuleMethod(frame, 13, "send-error", 4097);
        process$Mnexception = new ModuleMethod(frame, 14, "process-exception", 4097);
        dispatchEvent = new ModuleMethod(frame, 15, "dispatchEvent", 16388);
        dispatchGenericEvent = new ModuleMethod(frame, 16, "dispatchGenericEvent", 16388);
        lookup$Mnhandler = new ModuleMethod(frame, 17, "lookup-handler", 8194);
        lambda$Fn2 = new ModuleMethod(frame, 18, "lambda2", 0);
        $define = new ModuleMethod(frame, 19, "$define", 0);
        lambda$Fn3 = new ModuleMethod(frame, 20, "lambda3", 0);
        lambda$Fn4 = new ModuleMethod(frame, 21, "lambda4", 0);
        lambda$Fn5 = new ModuleMethod(frame, 22, "lambda5", 0);
        lambda$Fn6 = new ModuleMethod(frame, 23, "lambda6", 0);
        AdminScreen$Initialize = new ModuleMethod(frame, 24, "AdminScreen$Initialize", 0);
        lambda$Fn7 = new ModuleMethod(frame, 25, "lambda7", 0);
        lambda$Fn8 = new ModuleMethod(frame, 26, "lambda8", 0);
        lambda$Fn9 = new ModuleMethod(frame, 27, "lambda9", 0);
        lambda$Fn10 = new ModuleMethod(frame, 28, "lambda10", 0);
        lambda$Fn11 = new ModuleMethod(frame, 29, "lambda11", 0);
        lambda$Fn12 = new ModuleMethod(frame, 30, "lambda12", 0);
        lambda$Fn13 = new ModuleMethod(frame, 31, "lambda13", 0);
        lambda$Fn14 = new ModuleMethod(frame, 32, "lambda14", 0);
        lambda$Fn15 = new ModuleMethod(frame, 33, "lambda15", 0);
        lambda$Fn16 = new ModuleMethod(frame, 34, "lambda16", 0);
        lambda$Fn17 = new ModuleMethod(frame, 35, "lambda17", 0);
        lambda$Fn18 = new ModuleMethod(frame, 36, "lambda18", 0);
        lambda$Fn19 = new ModuleMethod(frame, 37, "lambda19", 0);
        lambda$Fn20 = new ModuleMethod(frame, 38, "lambda20", 0);
        btnSave$Click = new ModuleMethod(frame, 39, "btnSave$Click", 0);
        lambda$Fn21 = new ModuleMethod(frame, 40, "lambda21", 0);
        lambda$Fn22 = new ModuleMethod(frame, 41, "lambda22", 0);
        FirebaseRealtimeDBLite1$ValueRetrieved = new ModuleMethod(frame, 42, "FirebaseRealtimeDBLite1$ValueRetrieved", 8194);
        FirebaseRealtimeDBLite1$FirebaseError = new ModuleMethod(frame, 43, "FirebaseRealtimeDBLite1$FirebaseError", 8194);
    }

    /** Builds the screen: its global, its components with their designer properties, its events. */
    @Override
    public void $define() {
        // Set first, because every property thunk and after-creation thunk reaches the screen
        // through this static field.
        $instance = this;
        // The screen must be bound before any component is created, since each component looks up
        // its container by the symbol AdminScreen.
        addToFormEnvironment(ADMIN_SCREEN, this);
        // Only the thunk is queued here; the global gets its value after all the components exist.
        addToGlobalVars(G_TAG, lambda$Fn2);
        addToFormDoAfterCreation(lambda$Fn3);
        addToFormDoAfterCreation(lambda$Fn4);
        // Initialize is the screen's own event, registered like a component's and bound under
        // AdminScreen$Initialize.
        addEvent(ADMIN_SCREEN, "Initialize", AdminScreen$Initialize);
        // The thunks run in array order after every component is built, so a thunk may touch any
        // component.
        addToComponents(ADMIN_SCREEN, TextBox.class, TXT_VALUE,
            new Object[] {lambda$Fn5, lambda$Fn6, lambda$Fn7, lambda$Fn8, lambda$Fn9, lambda$Fn10});
        addToComponents(ADMIN_SCREEN, Button.class, BTN_SAVE,
            new Object[] {lambda$Fn11, lambda$Fn12, lambda$Fn13, lambda$Fn14, lambda$Fn15});
        addEvent(BTN_SAVE, "Click", btnSave$Click);
        addToComponents(ADMIN_SCREEN, Label.class, LBL_STATUS,
            new Object[] {lambda$Fn16, lambda$Fn17, lambda$Fn18, lambda$Fn19});
        // Its thunks set the URL, the bucket and the token, so these three are in place once
        // $define ends.
        addToComponents(ADMIN_SCREEN, FirebaseRealtimeDBLite.class, FIREBASE,
            new Object[] {lambda$Fn20, lambda$Fn21, lambda$Fn22});
        addEvent(FIREBASE, "ValueRetrieved", FirebaseRealtimeDBLite1$ValueRetrieved);
        addEvent(FIREBASE, "FirebaseError", FirebaseRealtimeDBLite1$FirebaseError);
        // Any throw in here stops every later step: a failed component leaves the rest uncreated
        // and the global unset.
        try {
            // Events are registered before the components exist, because registration uses only
            // names.
            for (Object[] event : eventsToRegister) {
                EventDispatcher.registerEventForDelegation(this, event[0].toString(), event[1].toString());
            }
            // The first pass creates every component. It looks up the container by symbol, calls
            // the class's ComponentContainer constructor, stores the instance in the public field
            // and binds it under its symbol.
            for (Object[] component : componentsToCreate) {
                ComponentContainer container = (ComponentContainer) lookupInFormEnvironment((Symbol) component[0]);
                Object instance = ((Class<?>) component[1]).getConstructor(ComponentContainer.class).newInstance(container);
                // getField needs a public field whose name equals the symbol's name; without one,
                // NoSuchFieldException ends $define here.
                AdminScreen.class.getField(component[2].toString()).set(this, instance);
                addToFormEnvironment((Symbol) component[2], instance);
            }
            // The second pass runs the property thunks once every component is built; a thunk run
            // any earlier would meet a null field.
            for (Object[] component : componentsToCreate) {
                for (Object thunk : (Object[]) component[3]) {
                    ((ModuleMethod) thunk).applyN();
                }
            }
            // Each global takes its thunk's result as its value; for G_TAG that is the text
            // AdminValue.
            for (Object[] var : globalVarsToCreate) {
                addToGlobalVarEnvironment((Symbol) var[0], ((ModuleMethod) var[1]).applyN());
            }
            // The screen's own Title and BackgroundColor are set last.
            for (Object thunk : formDoAfterCreation) {
                ((ModuleMethod) thunk).applyN();
            }
        } catch (Throwable e) {
            // processException keeps only the message, which may be null; the error is logged and
            // the screen is left half-built.
            sendError(processException(e));
        }
    }

    /** Registers the component's event and binds its handler under "component$event". */
    private void addEvent(Symbol componentName, String eventName, ModuleMethod handler) {
        // The binding key is componentName + "$" + eventName, the same string lookupHandler
        // builds, so btnSave with Click binds btnSave$Click.
        addToEvents(componentName, eventName);
        addToFormEnvironment(Symbol.valueOf(componentName + "$" + eventName), handler);
    }

    /** The tag whose value the screen edits. */
    static Object lambda2() {
        return "AdminValue";
    }

    /**
     * Each thunk returns Values.empty, since only its side effect counts.
     */
    static Object lambda3() {
        $instance.Title("Admin");
        return Values.empty;
    }

    static Object lambda4() {
        $instance.BackgroundColor(0xFFFFFFFF);
        return Values.empty;
    }

    static Object lambda5() {
        // The box starts empty, and ValueRetrieved fills it once the read answers.
        $instance.txtValue.Text("");
        return Values.empty;
    }

    static Object lambda6() {
        $instance.txtValue.Hint("Value");
        return Values.empty;
    }

    static Object lambda7() {
        $instance.txtValue.FontSize(18f);
        return Values.empty;
    }

    static Object lambda8() {
        $instance.txtValue.FontBold(false);
        return Values.empty;
    }

    static Object lambda9() {
        $instance.txtValue.TextColor(0xFF212121);
        return Values.empty;
    }

    static Object lambda10() {
        $instance.txtValue.BackgroundColor(0xFFEEEEEE);
        return Values.empty;
    }

    static Object lambda11() {
        $instance.btnSave.Text("Save");
        return Values.empty;
    }

    static Object lambda12() {
        $instance.btnSave.FontSize(18f);
        return Values.empty;
    }

    static Object lambda13() {
        $instance.btnSave.FontBold(true);
        return Values.empty;
    }

    static Object lambda14() {
        $instance.btnSave.TextColor(0xFFFFFFFF);
        return Values.empty;
    }

    static Object lambda15() {
        $instance.btnSave.BackgroundColor(0xFF1565C0);
        return Values.empty;
    }

    static Object lambda16() {
        // Starts empty, so nothing shows until FirebaseError writes to it.
        $instance.lblStatus.Text("");
        return Values.empty;
    }

    static Object lambda17() {
        $instance.lblStatus.FontSize(14f);
        return Values.empty;
    }

    static Object lambda18() {
        $instance.lblStatus.FontBold(true);
        return Values.empty;
    }

    static Object lambda19() {
        $instance.lblStatus.TextColor(0xFFC62828);
        return Values.empty;
    }

    static Object lambda20() {
        // Plain http on localhost; the component puts '/admin/...' straight after this text.
        $instance.FirebaseRealtimeDBLite1.FirebaseURL("http://localhost:9000");
        return Values.empty;
    }

    static Object lambda21() {
        $instance.FirebaseRealtimeDBLite1.ProjectBucket("admin");
        return Values.empty;
    }

    static Object lambda22() {
        // The token is empty, so sendRequest adds no auth query to this screen's requests.
        $instance.FirebaseRealtimeDBLite1.FirebaseToken("");
        return Values.empty;
    }

    public Object AdminScreen$Initialize() {
        // Reads the value under the tag held in the global map that $define filled; the answer
        // arrives later through ValueRetrieved or FirebaseError.
        FirebaseRealtimeDBLite1.GetValue((String) globalVarEnvironment.get(G_TAG));
        return Values.empty;
    }

    public Object btnSave$Click() {
        // Stores the typed text as a string under the same tag; success raises ValueStored, which
        // this screen binds no handler for.
        FirebaseRealtimeDBLite1.StoreValue((String) globalVarEnvironment.get(G_TAG), txtValue.Text());
        return Values.empty;
    }

    public Object FirebaseRealtimeDBLite1$ValueRetrieved(Object tag, Object value) {
        // String.valueOf shows a list by its toString, and a missing tag arrives as empty text.
        txtValue.Text(String.valueOf(value));
        return Values.empty;
    }

    public Object FirebaseRealtimeDBLite1$FirebaseError(Object function, Object message) {
        // Shows the error text the component passed, such as 'Unauthorized request.'.
        lblStatus.Text(String.valueOf(message));
        return Values.empty;
    }

    @Override
    public boolean dispatchEvent(Component component, String componentName, String eventName, Object[] args) {
        Symbol name = Symbol.valueOf(componentName);
        // An event is handled only if its component is the very object bound under that name on
        // this screen; otherwise false tells the caller it was not handled here.
        if (!isBoundInFormEnvironment(name) || lookupInFormEnvironment(name) != component) {
            return false;
        }
        // If no handler is bound, lookupHandler gives Boolean.FALSE and the cast to ModuleMethod
        // throws, which ends in sendError and false.
        try {
            ((ModuleMethod) lookupHandler(componentName, eventName)).applyN(args);
            return true;
        } catch (Throwable e) {
            sendError(processException(e));
            return false;
        }
    }

    /** Runs the screen's handler of the event for any component of the component's kind, if any. */
    @Override
    public void dispatchGenericEvent(Component component, String eventName, boolean notAlreadyHandled, Object[] args) {
        // For a Button's Click the name is any$Button$Click. $define binds no any$ name, so on
        // this screen this returns at once.
        Symbol handlerName = Symbol.valueOf("any$" + getSimpleName(component) + "$" + eventName);
        if (!isBoundInFormEnvironment(handlerName)) {
            return;
        }
        // The handler receives the component and notAlreadyHandled first, then the event's own
        // arguments.
        Object[] handlerArgs = new Object[args.length + 2];
        handlerArgs[0] = component;
        handlerArgs[1] = notAlreadyHandled;
        System.arraycopy(args, 0, handlerArgs, 2, args.length);
        try {
            ((ModuleMethod) lookupInFormEnvironment(handlerName)).applyN(handlerArgs);
        } catch (Throwable e) {
            sendError(processException(e));
        }
    }

    public Object lookupHandler(Object componentName, Object eventName) {
        return lookupInFormEnvironment(Symbol.valueOf(componentName + "$" + eventName));
    }

    public String getSimpleName(Object object) {
        // The runtime class's simple name, such as Button, from which the any$ key above is built.
        return object.getClass().getSimpleName();
    }

    public void androidLogForm(Object message) {
        Log.i(LOG_TAG, String.valueOf(message));
    }

    public void sendError(Object message) {
        Log.e(LOG_TAG, String.valueOf(message));
    }

    public Object processException(Object ex) {
        // Keeps only the message; the type and the stack trace are lost.
        return ((Throwable) ex).getMessage();
    }

    public void addToFormEnvironment(Symbol name, Object object) {
        // Logs each binding at info level before storing it; a second binding under the same name
        // replaces the first.
        androidLogForm("Adding " + name + " to the form environment");
        formEnvironment.put(name, object);
    }

    public Object lookupInFormEnvironment(Symbol name) {
        // Boolean.FALSE as the default keeps 'not bound' apart from a name bound to null.
        return lookupInFormEnvironment(name, Boolean.FALSE);
    }

    public Object lookupInFormEnvironment(Symbol name, Object defaultValue) {
        // containsKey is checked before get, so a name bound to null gives null, not the default.
        return formEnvironment.containsKey(name) ? formEnvironment.get(name) : defaultValue;
    }

    public boolean isBoundInFormEnvironment(Symbol name) {
        return formEnvironment.containsKey(name);
    }

    public void addToGlobalVarEnvironment(Symbol name, Object value) {
        globalVarEnvironment.put(name, value);
    }

    public void addToEvents(Object componentName, Object eventName) {
        // Only queued here; $define registers these with EventDispatcher later.
        eventsToRegister.add(new Object[] {componentName, eventName});
    }

    public void addToComponents(Object containerName, Object componentType, Object componentName, Object initThunks) {
        componentsToCreate.add(new Object[] {containerName, componentType, componentName, initThunks});
    }

    public void addToGlobalVars(Object var, Object valueThunk) {
        globalVarsToCreate.add(new Object[] {var, valueThunk});
    }

    public void addToFormDoAfterCreation(Object thunk) {
        formDoAfterCreation.add(thunk);
    }
}
