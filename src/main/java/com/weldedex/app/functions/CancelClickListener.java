/*
 * Cancel-button handler that does nothing, so pressing the button only closes the dialog.
 */
package com.weldedex.app.functions;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Do nothing
        }
    }
