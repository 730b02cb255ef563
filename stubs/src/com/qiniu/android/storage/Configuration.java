// Stand-in for the Qiniu cloud storage SDK: upload settings. The stand-in uploads every file in
// one request, so only the timeouts take effect; chunk size, threshold and zone are kept as given.
package com.qiniu.android.storage;

import com.qiniu.android.common.Zone;

public final class Configuration {

    final int chunkSize;
    final int putThreshold;
    /** Seconds. */
    final int connectTimeout;
    /** Seconds. */
    final int responseTimeout;
    final Zone zone;

    private Configuration(Builder builder) {
        chunkSize = builder.chunkSize;
        putThreshold = builder.putThreshold;
        connectTimeout = builder.connectTimeout;
        responseTimeout = builder.responseTimeout;
        zone = builder.zone;
    }

    public static class Builder {
        private int chunkSize = 256 * 1024;
        private int putThreshold = 512 * 1024;
        private int connectTimeout = 10;
        private int responseTimeout = 60;
        private Zone zone = Zone.httpAutoZone;

        public Builder chunkSize(int size) {
            chunkSize = size;
            return this;
        }

        /** The SDK's spelling. */
        public Builder putThreshhold(int size) {
            putThreshold = size;
            return this;
        }

        public Builder connectTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        public Builder responseTimeout(int timeout) {
            responseTimeout = timeout;
            return this;
        }

        public Builder zone(Zone zone) {
            this.zone = zone;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
