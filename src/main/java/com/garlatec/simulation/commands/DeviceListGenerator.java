/*
 * Builds device-list packets (datatype 13) from the config's device list, one engine ID group per
 * packet. Each readRecord call resumes at entryIndex and packs the name, type, info and status of
 * consecutive devices that share one engine ID into a single block. It returns 2 if a later group
 * remains, or 0 once the list wraps to the start. Given engine IDs [1,1,2], the first call packs
 * two devices and returns 2; the second packs the third, resets entryIndex and returns 0.
 */
package com.garlatec.simulation.commands;

import com.garlatec.simulation.SimulationTemplates;
import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.db.ByteSink;

import java.util.List;

public final class DeviceListGenerator extends BasePacket {

	private static final int HEADER_LENGTH = 12;
	private static final int FIXED_SIZE = 22;
	private static final int BUFFER_SIZE = 100;
	private static final int ENTRY_SIZE = 150;
	/**
	 * Position in the device list carried between calls, so a packet starts where the previous one
	 * stopped.
	 */
	private int entryIndex = 0;
	
	public DeviceListGenerator(LogSender2 owner) {
		// Sized for the whole list: with 4 devices the body size is 22 + 150*4 = 622.
		super(owner, HEADER_LENGTH, FIXED_SIZE+ENTRY_SIZE*owner.getSimulationItem().getConfig().getDevices().size());
		delay = SimulationTemplates.DEVICE_LIST_SIZE.getValue();
		nextSendTime = -1;
	}

	@Override
	protected final int readRecord() {
		
		if(owner.getSimulationItem().getConfig().isActive()) {
			int result = 0;
			buffer.clear();
			
			// Message ID:
	   		buffer.putTime(1, getPeriod());
			
	   		List devices = owner.getSimulationItem().getConfig().getDevices();
	   		if(devices != null) {
				com.garlatec.h2a.mgtserver.tools.dummy.DummyDevice device;
				AttributeBuilder pathBuffer = AttributeBuilder.create(ENTRY_SIZE*devices.size());
				AttributeBuilder statusBuffer = AttributeBuilder.create(BUFFER_SIZE);
				boolean more = true;
				// Starts at the device where the last call stopped; its engine ID fixes the group
				// for this packet.
				device = (com.garlatec.h2a.mgtserver.tools.dummy.DummyDevice)devices.get(entryIndex);
				
				// Engine ID:
				int engineID = device.getEngineId();
				buffer.add(501, device.getEngineId());
				
				// Node ID:
				buffer.add(502, device.getNodeId());
				
				while(more) {
					// Clear statusBuffer:
					statusBuffer.clear();
					
					// Add all device info to Status Buffer:
					statusBuffer.add(504, device.getDeviceName());
					statusBuffer.add(505, device.getDeviceType());
					statusBuffer.add(506, device.getDeviceInfo());
					
					// Put statusBuffer into pathBuffer:
					pathBuffer.add(1, statusBuffer.getBytes(), 0, statusBuffer.length());
					
					statusBuffer.clear();
					
					// small chance to report a problem:
					com.garlatec.monitor.status.DeviceStatus status = device.getStatus();
					String msg = device.getStatusMessage();
					if(SimulationTemplates.FAKE_DEVICE_FAILURES.getValue()) {
						double chance = Math.random();
						// Each pass draws once: above 0.9 (about 10%) reports FAILED, from 0.85 to
						// 0.9 (about 5%) reports WARNING, and otherwise the device's own status is
						// kept.
						if(chance > 0.9) {
							status = com.garlatec.monitor.status.DeviceStatus.FAILED;
							msg = "Random fake failure";
						}
						else if(chance > 0.85) {
							status = com.garlatec.monitor.status.DeviceStatus.WARNING;
							msg = "Random fake warning";
						}
					}
					
					// Status:
					statusBuffer.add(309, status.code);
					statusBuffer.add(19, msg);
					
					// Put statusBuffer into pathBuffer:
					pathBuffer.add(2, statusBuffer.getBytes(), 0, statusBuffer.length());
					
					// Clears the stored message once it has been packed, so a message appears in
					// one packet only.
					device.setStatusMessage("");
					
					++entryIndex;
					if(entryIndex == devices.size()) {
						more = false;
						entryIndex = 0;
						result = 0;
					}
					else {
						// Handle the case where we're entering a new engine ID:
						device = (com.garlatec.h2a.mgtserver.tools.dummy.DummyDevice)devices.get(entryIndex);
						if(device.getEngineId() != engineID) {
							more = false;
							result = 2;
						}
					}
					
					if(BasePacket.abortFlag != 0)
						break;
				}
				
				// Put pathBuffer into buffer:
				buffer.putBlock(503, pathBuffer.getBytes(), 0, pathBuffer.length());
	   		} // if devices
			
   			// populate this packet's data object.
			currentRecord = ByteSink.attachHeader(new ByteSink(buffer.getBytes(), 0, buffer.length()), header);

   			return result;
		}
   		return 1;
	}

	@Override
	public final int getDatatype() {
		return 13;
	}
}
