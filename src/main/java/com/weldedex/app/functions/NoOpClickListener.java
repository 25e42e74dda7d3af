/*
 * Dialog button listener whose click does nothing, for a button that needs no action of its own.
 */
package com.weldedex.app.functions;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    NoOpClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
