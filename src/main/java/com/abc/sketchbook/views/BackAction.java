/*
 * Acts as a Kotlin one-argument function for a MaterialDialog button: invoke casts its argument to
 * MaterialDialog, calls onBackPressed on the dialog given at construction rather than on the
 * argument, and returns Unit.
 */
package com.abc.sketchbook.views;

import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class BackAction extends Lambda implements Function1 {
    final MaterialDialog dialog;

    BackAction(MaterialDialog dialog) {
        // The 1 is the function's arity.
        super(1);
        this.dialog = dialog;
    }

    public final void handleBack(MaterialDialog it) {
        this.dialog.onBackPressed();
    }

    @Override
    public Object invoke(Object value) {
        this.handleBack((MaterialDialog) value);
        return Unit.INSTANCE;
    }
}
