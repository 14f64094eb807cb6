package com.garlatec.simulation.command;

import com.garlatec.h2a.mgtserver.protocol.message.Message;
import com.garlatec.h2a.mgtserver.protocol.message.MessageBuilder;
import com.garlatec.h2a.mgtserver.protocol.message.MessageSender;
import com.garlatec.h2a.mgtserver.protocol.message.Session;
import com.garlatec.simulation.SimulationLoggers;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Dummy File Sender class.
 * Use as runnable thread to send information over the session connection
 */
class InfoStreamSender implements Runnable {

	Session session;
	MessageSender sender;

	/** Info to send */
	DataInputStream input;

	/** Size of info to send */
	long totalSize = 0;
	
	/** Size already sent */
	long sentBytes = 0;
	
	/** Sending aborted, thus clean up and stop */
	volatile boolean aborted = false;

	/** File sending finished */
	volatile boolean finished = false;

	/** Message builder for the session */
	MessageBuilder builder = null;

	public InfoStreamSender(Session session, MessageSender sender, DataInputStream input, long size ) {
		this.builder = new MessageBuilder(session.getSessionId(), 0);
		this.sender = sender;
		this.session = session;
		this.input = input;
		this.totalSize = size;
		this.sentBytes = 0;
	}

	/** Template for finishing CLEANUP operations */
	public void onFinish() {}
	
	/**
	 * Runnable thread implementation
	 */
	public void run() {
		try {
			byte[] data = new byte[512];
			int sequence=1;
			// Chunk count is totalSize / 512 rounded up, e.g. 1000 bytes gives 1 + 1 = 2 chunks;
			// it is capped at the int range because messages carry it as an int.
			long totalChunks = totalSize / data.length + ((((totalSize % data.length) != 0) ? 1 : 0));
			if ( totalChunks > Integer.MAX_VALUE )
			{
				totalChunks=Integer.MAX_VALUE; // limit to int limit
			}
			
			// With no input only an error status is sent, but the finally block still marks the
			// sender finished and runs onFinish.
			if ( input != null ) {
				// send opening message to client
				Message msg = builder.createDataMessage(session.getCommandCode(), null, 0, 0, 0, 100, "dummy", false);
				sender.send(msg);
					
				// iterate over whole dump and send data until all is sent
				while ( !aborted && sentBytes < totalSize ) {
					
					// size of the next chunk
					int read = data.length;
					// Only the last chunk is shorter; the cast cannot overflow because the
					// difference is below 512 here.
					if ( totalSize - sentBytes < read ) {
						read = (int)(totalSize - sentBytes);
					}
					
					// A read failure reports error type 10 to the peer before rethrowing; the
					// outer catch logs it and finally still runs.
					try {
						// fill buffer with read bytes
						input.readFully(data, 0, read);
					} catch (IOException ex) {
						// send comm error to server
						sendError(new Integer(10), ex.toString());

						// rethrow the exception for parent handler
						throw ex;
					}
					
					// increase total sent byte
					sentBytes += read; 

					// send read buffer
					msg = builder.createDataMessage(session.getCommandCode(), data, 0, read, sequence, (int)totalChunks, null, false);
					sender.send(msg);
	
					// sleep a little between chunks
					try {
						// An interruption is only logged; the loop continues, and the thread's
						// interrupt flag is left cleared by sleep.
						Thread.sleep(250);
					} catch (InterruptedException ex) {
						SimulationLoggers.engineLogger.error(new Object[] {"Error while sending a file", this}, ex);
					}

					sequence++;
					// Sequence wraps to 0 before it can reach Integer.MAX_VALUE.
					if ( sequence == Integer.MAX_VALUE ) {
						sequence = 0;
					}
				}
				
				// if aborted
				if ( aborted && sentBytes != totalSize ) {
					MessageBuilder b = new MessageBuilder(getSessionId(), 0);
					msg = b.createStatusMessage(session.getCommandCode(), null,
							true, 125, "DummyFW: Aborted processed");
				} else {
					MessageBuilder b = new MessageBuilder(getSessionId(), 0);
					msg = b.createStatusMessage(session.getCommandCode(), Boolean.TRUE,
							false, 0, null);
				}
			
				// send final status message
				sender.send(msg);
			} else {
				// send comm error to server
				sendError(new Integer(10), "no info stream to send");
				return;
			}
		} catch ( IOException ex ) {
			SimulationLoggers.engineLogger.error(new Object[] {"Error while sending a file", this}, ex);
		} finally {
			// do local cleanup
			finished = true;
			
			// notify the finish hook
			onFinish();
		}
	}
	
	/**
	 * A null type sends a status with the error flag false and code 0.
	 */
	public void sendError(Integer type, String errorMsg) throws IOException {
		// send error status message
		Message msg = builder.createStatusMessage(session.getCommandCode(), null, 
				(type != null),
				(type != null) ? type.intValue() : 0,
				errorMsg);
		sender.send(msg);
	}
	
	/**
	 * Terminate sending process.
	 */
	public void abort() {
		// Checked once per chunk, so the chunk in progress is still read and sent.
		aborted = true;
	}
	
	public long getSessionId() {
		return session.getSessionId();
	}
	
	public boolean isFinished() {
		return this.finished;
	}

}
