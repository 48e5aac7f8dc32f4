package gnu.mapping;

/**
 * Stand-in for Kawa's gnu.mapping.CallContext: where a frame's matchN leaves the arguments it
 * accepted (value1 to value4), the procedure, and how many arguments it stored (pc).
 */
public class CallContext {
    public Object value1, value2, value3, value4;
    public Object proc;
    public int pc;
}
