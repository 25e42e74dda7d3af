/*
 * Runnable that asks the input method manager to show the soft keyboard for Main's address field.
 * SHOW_IMPLICIT marks the request as not made directly by the user, so the system may decline it.
 */
package com.weldedex.app.activity;

import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final Main main;
    final InputMethodManager manager;

    ShowKeyboardRunnable(Main main, InputMethodManager manager) {
        this.main = main;
        this.manager = manager;
    }

    @Override
    public void run() {
        // The manager may be null, and then nothing is shown.
        if (manager != null) {
            this.manager.showSoftInput(this.main.addressEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
