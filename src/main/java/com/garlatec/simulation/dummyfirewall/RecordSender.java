/*
 * Base for senders that hand over records one at a time through currentRecord, which subclasses
 * fill in readRecord. start marks the sender running and schedules a SendRecordTask after
 * getInterval, which here always returns 0.
 */
package com.garlatec.simulation.dummyfirewall;

import com.garlatec.util.db.ByteSink;
import com.garlatec.util.encoding.EncodingException;

public abstract class RecordSender extends LogSender {
  protected static final int TYPE_FIRST = 0;
  protected static final int TYPE_SECOND = 1;
  protected static final int TYPE_THIRD = 2;

  protected ByteSink currentRecord;


  protected long interval;
  public RecordSender(LogSender2 owner) {
    super(owner);
  }

  protected abstract int readRecord() throws EncodingException;


  public long getInterval() {
    return 0;
  }

  @Override
  public void start() {
    // Calling start on a running sender does nothing, so a second task is not scheduled.
    if(!isRunning()) {
      LogSender2.LOGGER.info(owner.getSimulationItem().getConfig().getNode() + "start sending records for datatype " + getDatatype());
      setRunning(true);
      owner.schedule(new SendRecordTask(this), getInterval());
    }
  }

}
