/*
 * Runnable that sets busy to false on the Main reached through the given ActivityFlagHolder.
 */
package com.weldedex.app.activity;

class ClearFlagRunnable implements Runnable {

    final ActivityFlagHolder holder;

    ClearFlagRunnable(final ActivityFlagHolder parent) {
        holder = parent;
    }

    @Override
    public void run() {
        // Clears Main's busy flag.
        holder.main.busy = false;
    }
}
