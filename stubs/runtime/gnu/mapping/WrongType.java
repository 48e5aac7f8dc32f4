package gnu.mapping;

/**
 * Stand-in for Kawa's gnu.mapping.WrongType: an argument of a procedure call has the wrong type.
 * It keeps the procedure's name and the argument's position (from 1).
 */
public class WrongType extends RuntimeException {
    public final String procname;
    public final int number;

    public WrongType(ClassCastException ex, String procname, int number, Object argValue) {
        super("Argument #" + number + " (" + argValue + ") to '" + procname + "' has the wrong type", ex);
        this.procname = procname;
        this.number = number;
    }
}
