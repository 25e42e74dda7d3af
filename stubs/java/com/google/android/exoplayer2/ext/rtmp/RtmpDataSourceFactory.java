// Stand-in for ExoPlayer's RTMP extension factory: its data source opens a TCP connection to the RTMP server (no RTMP handshake).
package com.google.android.exoplayer2.ext.rtmp;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class RtmpDataSourceFactory implements DataSource.Factory {
    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private Socket socket;

            @Override
            public void open(Uri uri) throws IOException {
                socket = new Socket();
                socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() == -1 ? 1935 : uri.getPort()), 8000);
            }

            @Override
            public void close() throws IOException {
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
            }
        };
    }
}
