/*
 * Adapts a Kotlin no-argument function to AppBarConfiguration's up-navigation listener;
 * onNavigateUp calls it and unboxes the result, which must be a Boolean.
 */
package com.elrorex.quotesapp.ui.MainActivity;

public final class BooleanPredicate implements androidx.navigation.ui.AppBarConfiguration.OnNavigateUpListener {
    private final kotlin.jvm.functions.Function0 predicate;

    public BooleanPredicate(kotlin.jvm.functions.Function0 predicate) {
        this.predicate = predicate;
    }

    @Override
    public final boolean onNavigateUp() {
        Object result = this.predicate.invoke();
        return ((Boolean) result).booleanValue();
    }
}
