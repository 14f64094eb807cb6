// Stand-in for the maker's monitoring library: the status of a monitored device, with its numeric code.
package com.garlatec.monitor.status;

public final class DeviceStatus {
    public static final DeviceStatus OK = new DeviceStatus(0);
    public static final DeviceStatus WARNING = new DeviceStatus(1);
    public static final DeviceStatus FAILED = new DeviceStatus(2);

    public final int code;

    private DeviceStatus(int code) {
        this.code = code;
    }
}
