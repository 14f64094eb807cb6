package com.garlatec.simulation.dummyfirewall;

import com.garlatec.dataserver.stream.ByteStreamHandler;
import com.garlatec.util.db.ByteSink;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.encoding.Encoding;
import com.garlatec.util.encoding.RecordCodec;

/**
 * Decodes incoming bytes into a record for the sender and can block until that sender releases it.
 */
public class RecordReader extends ByteStreamHandler {

	private static final int BUFFER_SIZE = 512;

	private static final int CHUNK_SIZE = 32;

	final FileLogSender target;

	public RecordReader(final FileLogSender target) {
		super();
		this.target = target;
		buffer = AttributeBuilder.create(BUFFER_SIZE);
	}

	AttributeBuilder buffer;

	final RecordCodec codec = RecordCodec.forEncoding(Encoding.DEFAULT);

	public boolean processBytes(final byte[] buf, final int offset, final int bytesRead) throws Exception {
		// Cleared on every call so the record holds only bytes decoded from this chunk.
		buffer.reset();
		codec.decode(buf, offset, bytesRead, new DecodedRecordHandler(this));
		final ByteSink bs = new ByteSink(buffer.getBuffer(), 0, buffer.getLength());
		boolean waited = false;
			if (LogSender2.LOGGER.isDebugEnabled()) {
				target.logMessage(" reader: set record and notify." + this);
			}
			target.setRecord(bs);
			if (LogSender2.LOGGER.isDebugEnabled()) {
				target.logMessage(" reader: before wait-" + this);
			}
			// Block this reader while the sender runs, until it asks for the next record
			synchronized (this) {
				// Returns true whenever the reader waited, even if the wait was
				// interrupted. Another thread must call notify on this reader to resume it.
				if (target.isRunning()) {
					waited = true;
					try {
						wait();
					} catch (final InterruptedException e) {
					}
				}
			}
			if (LogSender2.LOGGER.isDebugEnabled()) {
				target.logMessage(" reader: after wait-" + this);
			}
		return waited;
	}
}
