// Stand-in for ExoPlayer's HttpDataSource, its Factory and RequestProperties.
package com.google.android.exoplayer2.upstream;

import java.util.HashMap;
import java.util.Map;

public interface HttpDataSource extends DataSource {
    interface Factory extends DataSource.Factory {
        @Override
        HttpDataSource createDataSource();

        RequestProperties getDefaultRequestProperties();
    }

    final class RequestProperties {
        private final Map<String, String> properties = new HashMap<>();

        public synchronized void set(String name, String value) {
            properties.put(name, value);
        }

        public synchronized Map<String, String> getSnapshot() {
            // Returns a fresh mutable copy on each call, whereas ExoPlayer returns a cached,
            // unmodifiable snapshot.
            return new HashMap<>(properties);
        }
    }
}
