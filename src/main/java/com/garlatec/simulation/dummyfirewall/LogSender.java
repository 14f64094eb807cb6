/*
 * Base for the per-datatype log senders owned by a LogSender2. It holds the running flag, the
 * delay between sends and the datatype-to-channel mapping. scheduleNextDelay sets delay from a
 * fixed template value, a random draw or a configured per-datatype minimum, whichever applies.
 * Subclasses supply getDatatype and start. canSend and isUrgent decide whether a send may go out
 * now, and equals and hashCode compare senders by channel and datatype.
 */
package com.garlatec.simulation.dummyfirewall;

import com.garlatec.h2a.mgtserver.tools.dummy.DummyHandle;
import com.garlatec.h2a.util.network.Connectivity;
import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.SimulationTemplates;

import org.apache.log4j.Logger;

public abstract class LogSender {
  public static final Logger LOGGER = LogSender2.LOGGER;
  public static boolean verbose;

  public static final int DATATYPE_XDR = 1;

  /**
   * Default delay of 10 s, kept by datatypes that scheduleNextDelay does not handle.
   */
  protected static final int SHORT_DELAY_MS = 10 * 1000;
  protected static final int LONG_DELAY_MS = 10 * 60 * 1000;
  protected long delay = SHORT_DELAY_MS;
  /**
   * Stays -1 until the random-delay path sets it to now plus about ten minutes.
   */
  protected long nextSendTime = -1;

  protected LogSender2 owner;

  /**
   * Share out of 100 of computeDelay draws that fall in the 1–1000 ms branch, counted after the
   * shortPercent share.
   */
  private static int mediumPercent = 10;
  private static int shortPercent = 20;


  /**
   * Draws p in 0..99. Below shortPercent, it returns 60–299 whole seconds, the longest waits. In
   * the next mediumPercent values it gives 1–1000 ms, and otherwise 1–60 s. Backoff is added in
   * every branch. With the defaults 20/10, p=5 and a draw of 40 give (60+40)*1000 = 100000 ms plus
   * backoff.
   */
  private static long computeDelay(long backoffMs) {
    long ret = SHORT_DELAY_MS;
    int p = DummyEngine.getRandom().nextInt(100);
    if(p < shortPercent) {
      return (60 + DummyEngine.getRandom().nextInt(240)) * 1000 + backoffMs;
    } else if(p < shortPercent + mediumPercent) {
      ret = DummyEngine.getRandom().nextInt(1000) + 1;
    } else {
      ret = (1 + DummyEngine.getRandom().nextInt(60)) * 1000;
    }

    return ret + backoffMs;
  }

  /**
   * Clamps the backoff to at least 1 and adds 0–99 ms of jitter: a backoff of 0 gives 1..100, and
   * 500 gives 500..599.
   */
  private static long minDelay(long backoff) {
    long ret = backoff;
    if(ret < 1) ret = 1;
    return ret + DummyEngine.getRandom().nextInt(100);
  }

  /**
   * No range check; the value is compared directly with the 0..99 draw, so shortPercent +
   * mediumPercent of 100 or more leaves the 1–60 s branch unused.
   */
  public static void setShortPercent(int p) {
    shortPercent = p;
  }

  public static void setMediumPercent(int p) {
    mediumPercent = p;
  }

  public static int getShortPercent() {
    return shortPercent;
  }

  public static int getMediumPercent() {
    return mediumPercent;
  }

  private boolean running;

  public LogSender(LogSender2 owner) {
    this.owner = owner;
  }

  public abstract void start();

  public final void stop() {
    setRunning(false);

  }

  public long getPeriod() {
    return owner.getSimulationItem().getConfig().getLogPeriod();
  }

  public final synchronized boolean isRunning() {
    return running;
  }

  /**
   * Shares the instance monitor with isRunning; FileLogSender overrides this inside the same lock.
   */
  public synchronized void setRunning(boolean run) {
    this.running = run;
  }

  /**
   * For datatype 0, a fixedLogDelay other than -1 wins. Otherwise, with randomDelays on, listed
   * datatypes use computeDelay, with a 60 s backoff for 35 and datatype3Delay for 3. With
   * randomDelays off, they use minDelay of their own setting. Any other datatype keeps its current
   * delay.
   */
  public final void scheduleNextDelay() {
    boolean fixed = false;
    if (getDatatype() == 0) {
      int fixedDelay = SimulationTemplates.fixedLogDelay.getValue();
      if(fixedDelay != -1) {
        delay = fixedDelay;
        fixed = true;
      }
    }

    if(!fixed) {
      if (SimulationTemplates.randomDelays.getValue()) {
        switch(getDatatype()) {

          case 0:
          case DATATYPE_XDR: //XDR
          case 28:
          case 30:
          case 31:
          case 35:
          case 36:
            long backoff = getDatatype() == 35 ? 60000 : 0;
            delay = computeDelay(backoff);

            //some randomness
            nextSendTime = System.currentTimeMillis() + LONG_DELAY_MS + DummyEngine.getRandom().nextInt(60000);
            break;
          case 3:
            delay = computeDelay(DummyHandle.datatype3Delay.getValue());

            //some randomness
            nextSendTime = System.currentTimeMillis() + LONG_DELAY_MS + DummyEngine.getRandom().nextInt(60000);
            break;

          default:
            break;
        }
      } else {
        switch(getDatatype()) {

          case 0:
            delay = minDelay(DummyHandle.datatype0Delay.getValue());
            break;

          case DATATYPE_XDR:
            delay = minDelay(DummyHandle.xdrDelay.getValue());
            break;

          case 28:
            delay = minDelay(DummyHandle.datatype28Delay.getValue());
            break;

          case 30:
          case 31:
            delay = minDelay(DummyHandle.datatype30And31Delay.getValue());
            break;

          case 35:
            delay = minDelay(DummyHandle.datatype35Delay.getValue());
            break;

          case 36:
            delay = minDelay(DummyHandle.datatype36Delay.getValue());
            break;


          case 3:
            delay = minDelay(DummyHandle.datatype3Delay.getValue());
            break;

          default:
            break;
        }
      }
    }
    if(LOGGER.isDebugEnabled()) {
      owner.logDebug("will send logs for datatype " + getDatatype() + " with delay (ms) " + delay);
    }

  }

  /**
   * Known datatypes map to themselves and any other, including 35, to channel 100.
   */
  public final int getChannel() {
    int c = 100;
    switch(getDatatype()) {
      case 0:
        c = 0;
        break;
      case DATATYPE_XDR:
        //XDR
        c = DATATYPE_XDR;
        break;
      case 3:
        c = 3;
        break;
      case 10:
        c = 10;
        break;
      case 28:
        c = 28;
        break;
      case 30:
        c = 30;
        break;
      case 31:
        c = 31;
        break;
      case 36:
        c = 36;
        break;
      default:

    }
    return c;
  }

  public abstract int getDatatype();

  /**
   * An urgent sender (datatype 10) is allowed regardless of pause or connectivity.
   */
  public final boolean canSend() {
    return isUrgent() || (!owner.isPaused() && Connectivity.isAvailable(owner.getSimulationItem().getConnection()));
  }

  public final boolean isUrgent() {
    switch(getDatatype()) {
      case 10:
        return true;
      default: return false;
    }
  }

  @Override
  public String toString() {
    if(running) {
      // The datatype is shown separately only when it differs from the channel, which happens when
      // the channel falls back to 100.
      return "|delay(ms)=" + delay + " channel=" + getChannel() + (getDatatype() == getChannel() ? "" : " datatype=" + getDatatype());
    }
    return "|not sending: datatype=" + getDatatype();
  }

  @Override
  public boolean equals(Object o) {
    LogSender that = (LogSender) o;
    return this.getChannel() == that.getChannel() && this.getDatatype() == that.getDatatype();
  }

  @Override
  public int hashCode() {
    // Channel shifted 8 bits plus datatype, matching the fields equals compares. Datatype 35 gives
    // (100<<8)+35 = 25635.
    return (getChannel() << 8) + getDatatype();
  }

}
