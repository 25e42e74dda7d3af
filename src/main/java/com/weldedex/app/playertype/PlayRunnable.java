/*
 * Sends play, with no response listener, to the remote MediaControl reached through the owner
 * chain.
 */
package com.weldedex.app.playertype;

class PlayRunnable implements Runnable {

    final ResumeResponseListener owner;

    PlayRunnable(ResumeResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.control.play(null);
    }

}
