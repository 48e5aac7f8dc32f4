package gnu.expr;

import gnu.mapping.CallContext;
import gnu.mapping.WrongType;

/**
 * Stand-in for Kawa's gnu.expr.ModuleMethod: a procedure of a module, known to the module's frame
 * by its selector. A call first asks the frame's matchN whether the arguments fit, then runs the
 * frame's applyN with what the match stored in the call context.
 */
public class ModuleMethod {
    /** A match code at or above this, with the argument position in its low bits, is a bad type. */
    private static final int NO_MATCH_BAD_TYPE = 0xfff40000;

    public final ModuleBody module;
    public final int selector;
    public final String name;
    /** As in Kawa: the least number of arguments, and the most shifted left by 12 bits. */
    private final int numArgs;

    public ModuleMethod(ModuleBody module, int selector, String name, int numArgs) {
        this.module = module;
        this.selector = selector;
        this.name = name;
        this.numArgs = numArgs;
    }

    public Object applyN(Object... args) throws Throwable {
        CallContext ctx = new CallContext();
        // A count of arguments this procedure does not take goes to the default: no match.
        boolean takes = args.length >= (numArgs & 0xfff) && args.length <= numArgs >> 12;
        int code;
        // Three arguments, or more than four, always land in the default here, since this frame
        // has no match3 or matchN, both of which Kawa's ModuleBody has.
        switch (takes ? args.length : -1) {
            case 0:
                code = module.match0(this, ctx);
                break;
            case 1:
                code = module.match1(this, args[0], ctx);
                break;
            case 2:
                code = module.match2(this, args[0], args[1], ctx);
                break;
            case 4:
                code = module.match4(this, args[0], args[1], args[2], args[3], ctx);
                break;
            default:
                code = ModuleBody.NO_MATCH;
        }
        if ((code & 0xffff0000) == NO_MATCH_BAD_TYPE) {
            int position = code & 0xffff;
            throw new WrongType(new ClassCastException(), name, position, args[position - 1]);
        }
        if (code < 0) {
            throw new IllegalArgumentException("call to " + name + " with " + args.length + " arguments");
        }
        switch (ctx.pc) {
            case 0:
                return module.apply0(this);
            case 1:
                return module.apply1(this, ctx.value1);
            case 2:
                return module.apply2(this, ctx.value1, ctx.value2);
            default:
                return module.apply4(this, ctx.value1, ctx.value2, ctx.value3, ctx.value4);
        }
    }
}
