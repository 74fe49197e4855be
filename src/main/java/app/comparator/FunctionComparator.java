/*
 * Adapts a two-argument function into a raw Comparator: compare passes both elements to the
 * function and returns its result as an int.
 */
package app.comparator;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;

public final class FunctionComparator implements Comparator {

    public final int mode;
    public final Function2 function;

    public FunctionComparator(Function2 function, int i) {
        this.mode = i;
        this.function = function;
    }

    @Override
    public final int compare(Object firstEl, Object secondEl) {
        Function2 function = this.function;
        // Every mode compares through the same function.
        switch (this.mode) {
            case 0:
                // The function must return a Number, or the cast throws. intValue narrows the
                // result, so a Long of 4294967296 becomes 0 and a Double of 0.7 becomes 0, and
                // either pair then compares as equal.
                return ((Number) function.invoke(firstEl, secondEl)).intValue();
            case 1:
                return ((Number) function.invoke(firstEl, secondEl)).intValue();
            case 2:
                return ((Number) function.invoke(firstEl, secondEl)).intValue();
            case 3:
                return ((Number) function.invoke(firstEl, secondEl)).intValue();
            case 4:
                return ((Number) function.invoke(firstEl, secondEl)).intValue();
            default:
                return ((Number) function.invoke(firstEl, secondEl)).intValue();
        }
    }
}
