/*
 * Builds a datatype 0x08 record from the node table of the simulation item's configuration.
 * readRecord clears the shared buffer and writes the period as attribute 1. It then adds a
 * structure 412 that holds each entry's key (attribute 20, wrapped as 1) and value (attribute 413,
 * wrapped as 2), and encodes the buffer with the header into currentRecord.
 */
package com.garlatec.simulation.commands;

import com.garlatec.h2a.mgtserver.tools.dummy.TableEntry;
import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.encoding.EncodingException;
import com.garlatec.util.db.ByteSink;

import gnu.trove.TIntObjectHashMap;
import gnu.trove.TIntObjectIterator;

/**
 * Command that encodes the node table entries of the simulated engine.
 *
 */
public class TableEntryCommand extends BasePacket {
	
	public TableEntryCommand(LogSender2 owner, int headerLength, int bufferSize) {
		super(owner, headerLength, bufferSize);
	}
	@Override
	public int getDatatype() {
		return 0x08;
	}
	@Override
	protected int readRecord() throws EncodingException {
		final int debugLevel = BasePacket.debugLevel;
		try {
			
			final TIntObjectHashMap nodes = owner.getSimulationItem().getConfig().getNodes();			
			// With no node table, or an inactive configuration, the method returns 1 and leaves
			// buffer and currentRecord untouched.
			if (nodes == null || !owner.getSimulationItem().getConfig().isActive()) {
				return 1;
			}
		
			buffer.clear();
			buffer.putTime(1, getPeriod());
			
			// The list is sized at 50 bytes per entry, so three entries start with 150 bytes.
			final AttributeBuilder list = AttributeBuilder.allocate(nodes.size() * 50);
			final AttributeBuilder item = AttributeBuilder.allocate(25);

			for (final TIntObjectIterator i = nodes.iterator(); i.hasNext();) {
			    i.advance();
			    final TableEntry node = (TableEntry) i.value();
				// The one item builder is reused, so it must be cleared before each attribute or
				// the previous bytes would be wrapped again.
				item.clear();			
				item.put(20, node.getKey());
				list.putBytes(1, item.getBytes(), 0, item.getLength());
				
				item.clear();
				item.put(413, node.getValue());
				list.putBytes(2, item.getBytes(), 0, item.getLength());
				
				// With a nonzero debug level, only the first entry the iterator yields is encoded.
				if (debugLevel != 0) break;
			}
			buffer.putStructure(412, list.getBytes(), 0, list.getLength());
			// The record is set only after the whole structure is written, and 0 is returned.
			currentRecord = ByteSink.encode(new ByteSink(buffer.getBytes(), 0, buffer.getLength()), header);		
			return 0;
		} catch (EncodingException e) {
			throw e;
		}
	}

}
