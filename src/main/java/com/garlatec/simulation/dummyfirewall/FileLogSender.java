/*
 * Replays log records read from a list of files and hands them one at a time to the thread that
 * calls readRecord. The first readRecord builds a RecordReader and schedules a SendFileRecordTask
 * with no delay. After that, each call wakes the reader and blocks on this object until setRecord
 * stores a record in currentRecord or setRunning(false) wakes it. readFiles walks the files in
 * order, wrapping back to the first. It recreates the reader after a read timeout and drops files
 * that fail. When the last file fails, it stops and may hand over to a generated sender for the
 * same datatype.
 */
package com.garlatec.simulation.dummyfirewall;

import com.garlatec.dataserver.datadefinitions.DataDefinitionException;
import com.garlatec.dataserver.datadefinitions.DataDefinitionRegistry;
import com.garlatec.simulation.SimulationItem;
import com.garlatec.simulation.SimulationLoggers;
import com.garlatec.simulation.SimulationTemplates;
import com.garlatec.simulation.commands.GeneratorFactory;
import com.garlatec.util.db.ByteSink;
import com.garlatec.util.io.FileSource;
import com.garlatec.util.io.ReadTimeoutException;

import java.util.List;

public class FileLogSender extends RecordSender {
	/**
	 * The caller's own list; readFiles removes failing entries from it whenever more than one file
	 * remains.
	 */
	private final List<String> files;
	private final int[] allowedTypes;
	/**
	 * Starts at -1 so that the first increment in readFiles selects index 0.
	 */
	private int fileIndex;
	private final SimulationItem node;
	private final int sourceId;
	private final byte[] address;
	/**
	 * Created by the first readRecord and replaced by readFiles after a timeout. readRecord and
	 * setRunning(false) wake it through its own monitor.
	 */
	private RecordReader reader;

	/**
	 * Returned by getDatatype, so it drives the delay and channel choices in LogSender and the
	 * type of any fallback generator.
	 */
	private final int datatype;
	
	/**
	 * Always returns 0; the record itself is left in currentRecord. Each call wakes the reader
	 * once and waits only if no record is present yet.
	 */
	@Override
	public final int readRecord() {
		if (LogSender2.TRACE_LOGGER.isDebugEnabled()) {
			owner.logTrace(" ask for record");
		}

		if (reader == null) {
			createReader();
		}
		if (LogSender2.TRACE_LOGGER.isDebugEnabled()) {
			owner.logTrace(" notify reader-" + reader);
		}
		// notify needs the reader's monitor; without this block it would throw
		// IllegalMonitorStateException.
		synchronized (reader) {
			reader.notify();
		}
		if (LogSender2.TRACE_LOGGER.isDebugEnabled()) {
			owner.logTrace(" reader notified");
		}
		synchronized (this) {
			// The null check and wait share setRecord's lock, so a record stored before this point
			// is seen and its notify is not lost.
			if (currentRecord == null) {
				if (LogSender2.TRACE_LOGGER.isDebugEnabled()) {
					owner.logTrace(" waiting for record.");
				}
				try {
					// Waits until setRecord or setRunning(false) notifies. An interrupt ends the
					// wait and is kept on the thread, so this can return with currentRecord still null.
					wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		if (LogSender2.TRACE_LOGGER.isDebugEnabled()) {
			owner.logTrace(" record ready!");
		}
		return 0;
	}

	public SimulationItem getSimulationItem() {
		return node;
	}

	private void createReader() {
		// The field is assigned before the task is scheduled, so it is already set by the time the
		// task can start.
		reader = new RecordReader(this);
		if (LogSender2.TRACE_LOGGER.isDebugEnabled()) {
			owner.logTrace(" created reader-" + reader);
		}
		owner.schedule(new SendFileRecordTask(this), 0);
	}

	public final void setRecord(ByteSink sink) {
		synchronized (this) {
			currentRecord = sink;
			notify();
		}
	}

	public final int getSourceId() {
		return sourceId;
	}

	public final byte[] getAddress() {
		return address;
	}

	@Override
	public int getDatatype() {
		return datatype;
	}

	static RecordReader getReader(FileLogSender sender) {
		return sender.reader;
	}

	public final void logMessage(String msg) {
		if (LogSender2.TRACE_LOGGER.isDebugEnabled()) {
			owner.logTrace(msg);
		}
	}

	/**
	 * Rejects every type when ignoreRecordTypes is set. Otherwise a type passes only if it is in
	 * allowedTypes, so an empty array rejects all. Example: types {2,5} with type 5 gives true.
	 */
	protected boolean isAllowedType(int type) {
		if (!SimulationTemplates.ignoreRecordTypes.getValue()) {
			for (int c : allowedTypes) {
				if (c == type) {
					return true;
				}
			}
		}
		return false;
	}

	public FileLogSender(LogSender2 owner, List<String> files, int datatype, int[] types) throws DataDefinitionException {
		super(owner);
		this.files = files;
		node = owner.getSimulationItem();
		sourceId = node.getConfig().getChannel();
		// Bytes of the endpoint address string in the platform default charset.
		address = node.getConfig().getEndpoint().getAddress().getBytes();
		// datatype must be assigned before scheduleNextDelay runs below, because that method reads
		// getDatatype.
		this.datatype = datatype;
		this.allowedTypes = types;
		fileIndex = -1;
		DataDefinitionRegistry.getInstance().load();
		scheduleNextDelay();
	}

	void readFiles() {
		if (LogSender2.TRACE_LOGGER.isDebugEnabled()) {
			owner.logTrace(" start readFile-" + reader);
		}
		// Each pass opens the next file in turn: with three files the indices run 0, 1, 2, 0, and
		// so on until isRunning turns false.
		while (isRunning()) {
			fileIndex++;
			if (fileIndex >= files.size()) {
				fileIndex = 0;
			}
			try {
				String fileName = files.get(fileIndex);
				if (LogSender2.LOGGER.isDebugEnabled()) {
					owner.logDebug(" open logs file " + fileName);
				}
				// Checked again so that a stop arriving after the loop test does not open another
				// file.
				if (isRunning()) {
					reader.read(new FileSource(fileName), 0, false);
				}
				continue;
			} catch (ReadTimeoutException e) {
				SimulationLoggers.fileLogLogger.info(
					"recreate reader after timeout while reading file for "
						+ owner,
					e);

				// fileIndex has already advanced, so the next pass moves on to the following file
				// with a fresh reader.
				reader.close();
				reader = new RecordReader(this);

				continue;

			} catch (Exception e) {
				SimulationLoggers.fileLogLogger.warn("Error when reading file, discard it:", e);
				if (LogSender2.LOGGER.isDebugEnabled()) {
					owner.logDebug(" error when reading file:" + e);
				}
				if (files.size() > 1) {
					// The failing file is removed from the list given to the constructor; the index
					// steps back so the next increment opens the file that took its place.
					files.remove(fileIndex--);
				} else {

					// With only one file left, the sender stops, leaves the owner's senders and
					// closes its reader. The loop then ends because isRunning is false.
					stop();
					owner.senders.remove(this);
					reader.close();

					try {
						LogSender ls = GeneratorFactory.create(datatype, owner,
							false);

						// create may return null, in which case nothing replaces this sender.
						if (ls != null) {
							SimulationLoggers.fileLogLogger.info("start automatic generation of logs for "
								+ owner);

							owner.senders.add(ls);
							ls.start();
						}
					} catch (DataDefinitionException ex) {
						LOGGER.warn(
							"no more file to send, and could not initialize automatic generation; stop sending logs for datatype "
								+ datatype + " for "
								+ owner, ex);
					}
				}
			}
		}
		if (LogSender2.TRACE_LOGGER.isDebugEnabled()) {
			owner.logTrace(" end readFile-" + reader);
		}
		reader.close();
	}

	/**
	 * On stop, wakes a readRecord waiting on this object and the reader waiting on its own
	 * monitor. The reader's lock is taken inside this object's lock.
	 */
	@Override
	public final void setRunning(boolean run) {
		synchronized (this) {
			super.setRunning(run);
			if (!run) {
				notify();

				if (reader != null) {
					synchronized (reader) {
						reader.notify();
					}
				}
			}
		}

	}

}
