/*
 * Builds the engine-list record that the base packet sends. readRecord returns 1 and builds
 * nothing when the config disables the list. Otherwise it writes the period and a random value,
 * then encodes up to two lists of address/random-value pairs. It then joins those bytes with the
 * header into currentRecord and returns 0.
 */
package com.garlatec.simulation;

import com.garlatec.simulation.commands.BasePacket;
import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.encoding.EncodingException;
import com.garlatec.util.db.ByteSink;

import java.util.HashSet;
import java.util.Set;

public class EngineListUpdate extends BasePacket {
	
	public EngineListUpdate(LogSender2 sender) {
		// The capacity passed to the base grows by 40 bytes per entry: all simulation items for
		// type 4061, and engines for every other type.
		super(sender, 0x18, 0x18 + (40 * (sender.getSimulationItem().getConfig().getType() == 4061 ? DummyEngine.getSimulation().getItems().size() : DummyEngine.getSimulation().getEngines().size())));
		this.delay = 10000;
		this.nextSendTime = -1;
	}
	
	@Override
	protected int readRecord() throws EncodingException {
		try {
			if(!owner.getSimulationItem().getConfig().isEngineListEnabled()) {
				/* Only sent if the attribe is set! */
				return 1;
			}

			
			buffer.reset();
			buffer.addUnsigned(1, getPeriod());
			buffer.addInt(363, DummyEngine.getRandom().nextInt(0x7d00));
			
			// The lists are only encoded for a major release version above 2; older releases get
			// just the two leading attributes.
			if(owner.getSimulationItem().getConfig().getRelease().getVersion().getMajor() > 2) {
				
				AttributeBuilder subbuffer = AttributeBuilder.create(40 * DummyEngine.getSimulation().getItems().size());
				AttributeBuilder subsubbuffer = AttributeBuilder.create(200);
				
				// For type 4061, each item adds nested attribute 1, which holds its address, and
				// nested attribute 2, which holds a random value below 0x7d00 (32000). The whole
				// list goes out as attribute 361.
				if(owner.getSimulationItem().getConfig().getType() == 4061) {
					for(SimulationItem item : DummyEngine.getSimulation().getItems()) {
						subsubbuffer.reset();
						subsubbuffer.addInt(3, item.getConfig().getAddress());
						subbuffer.addNested(1, subsubbuffer.getData(), subsubbuffer.getOffset(), subsubbuffer.getLength());
						
						subsubbuffer.reset();
						subsubbuffer.addInt(363, DummyEngine.getRandom().nextInt(0x7d00));
						subbuffer.addNested(2, subsubbuffer.getData(), subsubbuffer.getOffset(), subsubbuffer.getLength());
					}
					
					buffer.addList(361, subbuffer.toByteArray(), 0, subbuffer.getLength());
				} 
				
				// Which addresses go into list 362 depends on the type: the local address for 4061
				// and 5003, and every engine address for 4059. Any other type leaves ips null, so
				// list 362 is omitted.
				Set<Integer> ips = null;
				if(owner.getSimulationItem().getConfig().getType() == 4061) {
					ips = new HashSet<Integer>();
					ips.add(DummyEngine.getSimulation().getLocalAddress());
				} else if(owner.getSimulationItem().getConfig().getType() == 4059) {
					// Because this is a HashSet, duplicate engine addresses collapse into one
					// entry and the output order is not fixed.
					ips = new HashSet<Integer>(DummyEngine.getSimulation().getEngines().size());
					
					for(SimulationItem item : DummyEngine.getSimulation().getEngines()) {
						ips.add(com.garlatec.util.AddressUtils.toInteger(item.getConfig().getAddress()));
					}
					
				} else if(owner.getSimulationItem().getConfig().getType() == 5003) {
					ips = new HashSet<Integer>();
					ips.add(DummyEngine.getSimulation().getLocalAddress());
				}
				
				if(ips != null) {
					subbuffer.reset();
					for(Integer ip : ips) {
						subsubbuffer.reset();
						subsubbuffer.addInt(3, ip);
						subbuffer.addNested(1, subsubbuffer.getData(), subsubbuffer.getOffset(), subsubbuffer.getLength());
						
						subsubbuffer.reset();
						subsubbuffer.addInt(363, DummyEngine.getRandom().nextInt(0x7d00));
						subbuffer.addNested(2, subsubbuffer.getData(), subsubbuffer.getOffset(), subsubbuffer.getLength());
					}
				
					buffer.addList(362, subbuffer.toByteArray(), 0, subbuffer.getLength());
				}
			}
			
			// The encoded attributes come first, followed by the header.
			currentRecord = ByteSink.concat(new ByteSink(buffer.toByteArray(), 0, buffer.getLength()), header);
			
		} catch(EncodingException ex) {
			throw ex;
		}
		return 0;
	}

	@Override
	public int getDatatype() {
		return 22;
	}
}
