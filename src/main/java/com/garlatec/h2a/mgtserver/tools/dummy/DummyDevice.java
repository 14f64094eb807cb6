/*
 * Holds one device reported for a simulated node. The identity fields are fixed at construction,
 * and the status starts as OK. Only the status message can change afterwards.
 */
package com.garlatec.h2a.mgtserver.tools.dummy;

import com.garlatec.monitor.status.DeviceStatus;

/**
 * A device attached to a simulated node, reported by the device list records (datatype 13).
 */
public class DummyDevice {
	private final int engineId;
	private final int nodeId;
	private final String deviceName;
	private final int deviceType;
	private final String deviceInfo;
	/**
	 * No setter exists for this field, so every device keeps the OK status it starts with.
	 */
	private DeviceStatus status = DeviceStatus.OK;
	/**
	 * Empty rather than null until setStatusMessage replaces it; the setter stores whatever it is
	 * given, null included.
	 */
	private String statusMessage = "";

	public DummyDevice(int engineId, int nodeId, String deviceName, int deviceType, String deviceInfo) {
		this.engineId = engineId;
		this.nodeId = nodeId;
		this.deviceName = deviceName;
		this.deviceType = deviceType;
		this.deviceInfo = deviceInfo;
	}

	public int getEngineId() {
		return engineId;
	}

	public int getNodeId() {
		return nodeId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public DeviceStatus getStatus() {
		return status;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}
}
