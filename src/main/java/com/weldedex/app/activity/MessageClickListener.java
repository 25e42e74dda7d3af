package com.weldedex.app.activity;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Sends the held message on click or cancel. A Message can be sent only once, so reusing it throws.
 */
class MessageClickListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    final MainWebViewClient owner;
    final Message message;
    MessageClickListener(MainWebViewClient owner, Message message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        message.sendToTarget();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        message.sendToTarget();
    }
}
