// Stand-in for Kawa's module procedure, written from the screen's calls alone.
package gnu.expr;

import gnu.mapping.Procedure;

/** A procedure of a module, told apart by its selector: a call with K arguments goes to applyK. */
public class ModuleMethod extends Procedure {
    final ModuleBody module;
    public final int selector;
    final Object name;

    public ModuleMethod(ModuleBody module, int selector, Object name, int numArgs) {
        this.module = module;
        this.selector = selector;
        this.name = name;
    }

    @Override
    public Object applyN(Object[] args) throws Throwable {
        // Only 0, 1, 2 or 4 arguments reach the module in this stub; Kawa also routes three
        // arguments to apply3 and more than four to applyN.
        switch (args.length) {
            case 0:
                return module.apply0(this);
            case 1:
                return module.apply1(this, args[0]);
            case 2:
                return module.apply2(this, args[0], args[1]);
            case 4:
                return module.apply4(this, args[0], args[1], args[2], args[3]);
            default:
                throw ModuleBody.wrongArguments(this, args.length);
        }
    }
}
