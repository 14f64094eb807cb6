package com.garlatec.simulation.dummyfirewall;

import com.garlatec.util.encoding.RecordCodec;

/**
 * Copies the entries of a record read from a file into the reader's buffer; the entry types the
 * sender allows (LogFileStore.options) take the node's own values instead: type 3 its source id,
 * any other its address.
 */
class DecodedRecordHandler implements RecordCodec.Handler {

	private final RecordReader reader;

	DecodedRecordHandler(RecordReader reader) {
		this.reader = reader;
	}

	@Override
	public void attribute(int tag, byte[] buf, int offset, int length) {
		FileLogSender sender = reader.target;
		if (!sender.isAllowedType(tag)) {
			reader.buffer.putBytes(tag, buf, offset, length);
		} else if (tag == 3) {
			reader.buffer.putInt(tag, sender.getSourceId());
		} else {
			reader.buffer.putBytes(tag, sender.getAddress());
		}
	}
}
