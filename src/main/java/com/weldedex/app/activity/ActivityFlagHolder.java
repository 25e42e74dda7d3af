/*
 * Keeps a fixed reference to the Main activity for whoever holds it.
 */
package com.weldedex.app.activity;

class ActivityFlagHolder {
    final Main main;

    ActivityFlagHolder(Main main) {
        this.main = main;
    }
}
