/*
 * Input stream of a given size that yields zero-valued bytes and tracks only a position counter.
 */
package com.garlatec.simulation.command;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * implement an input stream limiting the size.
 *
 */
public class SizedInputStream extends InputStream {

	/** total size and current position */
	public long size = 0, position = 0;

	/** buffer whose length bounds short reads */
	public byte [] buffer = new byte[1024];

	public SizedInputStream( long size ) {
		super();
		this.size = size;
		this.position = 0;
	}

	public int available() {
		long avail = size - position;
		// Reports at most 1024 remaining bytes, even when more are left.
		return ( avail > 1024 ) ? 1024 : (int)avail;
	}

	public void close() throws IOException {
		position = size;
		super.close();
	}

	public synchronized void mark(int readlimit) {
		super.mark(readlimit);
	}

	public boolean markSupported() {
		return super.markSupported();
	}

	public int read() throws IOException {
		if ( position > size ) {
			throw new EOFException();
		}
		
		// Returns a zero byte without moving position; EOF comes only once position passes size,
		// for example after skip.
		return 0;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		// Shorter requests report len without writing to b; longer ones use InputStream's per-byte
		// loop, which fills zeros from read().
		if ( len < buffer.length ) {
			return len;
		}
		
		return super.read(b, off, len);
	}

	public synchronized void reset() {
		position = 0;
	}

	public long skip(long n) {
		position += n;
		return n;
	}

}
