package com.elrorex.quotesapp.ui.MainActivity;

/**
 * Unboxes the wrapped function's result; a null or non-Boolean result throws.
 */
public final class BooleanPredicate implements b.p.v.a_2.c_2 {
    private final e.k.a.a_2 predicate;

    public BooleanPredicate(e.k.a.a_2 predicate) {
        this.predicate = predicate;
    }

    @Override
    public final boolean a() {
        Object result = this.predicate.a();
        return ((Boolean) result).booleanValue();
    }
}
