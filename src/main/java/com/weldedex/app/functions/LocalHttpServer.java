package com.weldedex.app.functions;

import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * The app's local HTTP servers. The services call start() without a try, so a port that can't be
 * opened is printed, not thrown.
 */
abstract class LocalHttpServer extends NanoHTTPD {

    LocalHttpServer(int port) {
        super(port);
    }

    @Override
    public void start() {
        try {
            super.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
