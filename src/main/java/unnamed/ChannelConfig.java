package unnamed;

import java.util.Collection;

/** Which device an event channel belongs to; Info adds where and how to reach it. */
public class ChannelConfig {
    private final String deviceId;

    public ChannelConfig(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public static class Info extends ChannelConfig {
        public final String serverAddress;
        public final String token;
        private final Collection<String> capabilities;

        public Info(String serverAddress, String token, String deviceId, Collection<String> capabilities) {
            super(deviceId);
            this.serverAddress = serverAddress;
            this.token = token;
            this.capabilities = capabilities;
        }

        /** Null when the device publishes no capabilities and only subscribes. */
        public Collection<String> getCapabilities() {
            return capabilities;
        }
    }
}
