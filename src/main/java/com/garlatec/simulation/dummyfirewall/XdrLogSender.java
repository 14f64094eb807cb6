/*
 * Sends simulated XDR records (datatype 1) built from a SessionState taken from the owner's
 * configuration. The constructor sets the delay first, then the session and an H2aLog parser over
 * a 1024-sized RecordInputBuffer. createRecord builds a plain record, while createXdrRecord builds
 * an alert record and keeps it in currentRecord. createSeqRecord rewrites that stored record, so
 * it must follow createXdrRecord. start schedules an XdrSendTask at once if the sender is not
 * already running.
 */
package com.garlatec.simulation.dummyfirewall;

import com.garlatec.h2a.log.H2aLog;
import com.garlatec.h2a.log.XdrDecoder;
import com.garlatec.h2a.log.XdrRecordBuilder;
import com.garlatec.simulation.SimulationTemplates;
import com.garlatec.simulation.commands.SessionState;
import com.garlatec.simulation.commands.SimulatedLogGenerator;
import com.garlatec.transport.LogParser;
import com.garlatec.transport.RecordInputBuffer;
import com.garlatec.errors.SimulationException;

public class XdrLogSender extends LogSender {
  /**
   * Read from a template, apart from getDatatype, which always returns DATATYPE_XDR.
   */
  protected final int datatypeId = SimulationTemplates.xdrDatatypeId.getValue();
  LogParser parser;
  H2aLog h2aLog;
  RecordInputBuffer recordBuffer;
  private XdrRecordBuilder currentRecord;
  boolean alertRound;
  private SessionState sessionInfo;




  public XdrLogSender(LogSender2 owner) throws SimulationException {
    super(owner);
    // Safe in the constructor because getDatatype returns a constant and reads no field of this
    // class.
    scheduleNextDelay();

    sessionInfo =  new SessionState(owner.getSimulationItem(), owner.getSimulationItem().getConfig().getEndpoint(), owner.getSimulationItem()
      .getConfig().getChannel(), owner.getSimulationItem()
      .getConfig().getClientName());

    h2aLog = new H2aLog();
    recordBuffer = new RecordInputBuffer(null, 1024, false, 2, 2);

    parser = LogParser.create(h2aLog, new XdrDecoder(), recordBuffer);

  }

  XdrRecordBuilder createRecord() {
    XdrRecordBuilder rec = SimulatedLogGenerator.buildXdrRecord(owner.getSimulationItem(), sessionInfo);
    // Uses owner.sourceIds[1]; createXdrRecord uses index 3, so the array needs at least four
    // entries.
    rec.setSourceId(owner.sourceIds[1]);
    rec.setMessage(rec.getMessage() + "seq " + rec.getSequenceNumber());
    return rec;
  }

  /**
   * Changes the event id, source id and message of the same object createXdrRecord stored and
   * returns it. currentRecord is null until createXdrRecord has run.
   */
  XdrRecordBuilder createSeqRecord() {

    currentRecord.setEventId(16389);

    currentRecord.setSourceId(owner.sourceIds[1]);
    currentRecord.setMessage(SimulatedLogGenerator.buildFreeSwapMessage(sessionInfo) + "seq " + currentRecord.getSequenceNumber());
    return currentRecord;
  }

  XdrRecordBuilder createXdrRecord() {
    currentRecord = SimulatedLogGenerator.buildAlertRecord(owner.getSimulationItem(), sessionInfo);
    // The alert record's event id differs from the one createSeqRecord later writes over it.
    currentRecord.setEventId(16391);

    currentRecord.setSourceId(owner.sourceIds[3]);
    currentRecord.setMessage(SimulatedLogGenerator.buildFreeSwapMessage(sessionInfo) + "seq " + currentRecord.getSequenceNumber());
    return currentRecord;
  }



  @Override
  public void start() {
    if(!isRunning()) {
      LogSender2.LOGGER.info(owner.getSimulationItem().getConfig().getNode() + "start sending records for XDR log");
      setRunning(true);
      owner.schedule(new XdrSendTask(this), 0);
    }
  }

  @Override
  public int getDatatype() {
    return DATATYPE_XDR;
  }

}
