package com.weldedex.app.functions;

/**
 * "No" of the play state prompt shown after a failed state query.
 */
final class PlayStateErrorClickListener extends UnknownPlayStateClickListener {
    PlayStateErrorClickListener(PlayStateListenerImpl listener) {
        super(listener);
    }
}
