// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): which networks VoIP may use.
package com.evrizo.engine.sdk;

public final class NetworkService {
    public enum NetworkPolicy {
        None(0), WifiOnly(1), WifiAndMobile(2);

        private final int value;

        NetworkPolicy(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** An unknown value reads as None. */
        public static NetworkPolicy fromInt(int value) {
            for (NetworkPolicy p : values()) {
                if (p.value == value) return p;
            }
            return None;
        }
    }

    private NetworkService() {
    }
}
