/*
 * Relays blacklist entries from a TaskQueue over a link connection. A dedicated thread reads link
 * events, and a control message of type 1 registers a SenderTask as the queue's callback, starts
 * the queue at the configured interval and sends at once, while type 2 stops the queue and ends
 * the reader loop. sendEntries first writes polled buffers to the LogSender2 sink, then wraps
 * ready, completed and finished entries in type 14 data events tagged by field 302. The reader
 * thread, the FieldReader and the 512-byte packet buffer belong to this instance, and the
 * connection is closed when the reader loop exits.
 */
package com.garlatec.simulation.blacklist.generator;

import com.garlatec.dataserver.events.DataEvent;
import com.garlatec.dataserver.events.LinkEvent;
import com.garlatec.h2a.link.session.LinkClient;
import com.garlatec.simulation.dummyfirewall.BaseCommand;
import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.simulation.commands.TaskQueue;
import com.garlatec.util.ThreadNames;
import com.garlatec.util.db.ByteRange;
import com.garlatec.util.db.ByteSink;
import com.garlatec.util.fields.FieldException;
import com.garlatec.util.fields.FieldFormat;
import com.garlatec.util.fields.FieldReader;
import com.garlatec.util.fields.FieldWriter;

public class BlacklistSender implements LinkClient, Runnable {

    // Constructor ----------------------------------------------------------

    public BlacklistSender(BaseCommand connection, LogSender2 dataSink,
            final int interval, TaskQueue dataSource) {
        this.connection = connection;
        this.dataSink = dataSink;
        this.codec = FieldReader.create(FieldFormat.STANDARD);
        // Looks up the index of field 0x1c once, so that after every parse handleEvent can read
        // each message's type code by index.
        this.typeCode = codec.fieldIndex(0x1c);
        this.interval = interval;
        this.dataSource = dataSource;
    }

    // Public ----------------------------------------------------------

    public void start() {
        // The new thread becomes the loop owner; run keeps going only while this field still
        // refers to it, so clearing the field stops the loop after the current event.
        thread = new Thread(this, ThreadNames.create("sesmond-"));
        thread.start();
    }

    // Runnable ----------------------------------------------------------

    @Override
    public void run() {
        try {
            while (thread == Thread.currentThread()) {
                LinkEvent event = connection.nextEvent();
                switch (event.getType()) {
                // Only data events are decoded; every other event type is printed to standard
                // error and the loop waits for the next one.
                case 21: // incoming data
                    DataEvent msg = (DataEvent) event;
                    handleEvent(msg.getData());
                    break;
                default:
                    System.err.println(event);
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception, including a RuntimeException from sendEntries, ends the loop, and the
            // finally block then closes the connection.
            e.printStackTrace(System.err);
        } finally {
            connection.close();
        }
    }

    // Private ----------------------------------------------------------

    private void handleEvent(ByteRange event)
    throws FieldException {
        // The whole payload is parsed before the type field is read; a malformed payload throws
        // FieldException, which ends run.
        codec.parse(event.array(), event.offset(), event.length());

        switch (codec.getInt(typeCode)) {
        case 1: // start sending
            // The task calls sendEntries each time the queue fires, so entries are sent both now
            // and on every interval tick.
            SenderTask task = new SenderTask(this);
            dataSource.setCallback(task);
            dataSource.start(interval);
            sendEntries();
            break;
        case 2: // stop sending
            dataSource.stop();
            // Clearing the owner thread makes the while test in run fail, which ends the reader
            // and closes the connection.
            thread = null;
        default:
            break;
        }
    }

    // Protected ----------------------------------------------------------

    protected void sendEntries() {
        try {
            int objectId = connection.getObjectId();
            final int minLevel = dataSource.getMinLevel();
            final int maxLevel = dataSource.getMaxLevel();

            // Drains every pending buffer into the sink, using the queue's current level range,
            // before any packets are built.
            for (byte[] buffer = dataSource.pollBuffer();
            buffer != null;
            buffer = dataSource.pollBuffer())
                dataSink.write(minLevel, maxLevel, new ByteSink(buffer));

            // Captured before the ready entries are drained. The kind 4 packet below is sent only
            // if isEmpty was true before draining and false afterwards.
            boolean wasFinished = dataSource.isEmpty();

            // Field 302 carries the entry kind: 1 ready, 2 completed, 3 finished, 4 empty
            for (byte[] ready = (byte[])dataSource.pollReady();
            ready!= null;
            ready = (byte[])dataSource.pollReady()) {
                // Each packet is field 302 holding the kind byte, followed by the raw entry bytes
                // copied right after it. offset ends as the header length from position plus the
                // entry length. An entry that does not fit after the header in the 512-byte buffer
                // makes arraycopy throw, and that exception is wrapped below.
                packetBuffer.reset();
                packetBuffer.putByte(302, (byte) 1);
                int offset = packetBuffer.position();
                System.arraycopy(ready, 0, packetBuffer.array(), offset, ready.length);
                offset += ready.length;
                ByteSink sink = new ByteSink(packetBuffer.array(),0, offset);
                DataEvent message =
                    new DataEvent(14,
                            objectId, 0, offset, sink);
                // Sends without flushing; the single flush after all loops pushes every packet
                // together.
                connection.send(message, false);
            }

            if (wasFinished && !dataSource.isEmpty()) {
                packetBuffer.reset();
                // The kind 4 packet carries only the header, so its length is just the position
                // after field 302.
                packetBuffer.putByte(302, (byte) 4);
                int offset = packetBuffer.position();
                ByteSink sink = new ByteSink(packetBuffer.array(),0, offset);
                DataEvent message =
                    new DataEvent(14,
                            objectId, 0, offset, sink);
                connection.send(message, false);
            }

            for (byte[] completed = (byte[])dataSource.pollCompleted();
            completed != null;
            completed = (byte[])dataSource.pollCompleted()) {
                packetBuffer.reset();
                packetBuffer.putByte(302, (byte) 2);
                int offset = packetBuffer.position();
                System.arraycopy(completed, 0, buffer, offset, completed.length);
                offset += completed.length;
                ByteSink sink = new ByteSink(buffer, 0, offset);
                DataEvent message =
                    new DataEvent(14,
                            objectId, 0, offset, sink);
                connection.send(message, false);
            }

            for (byte[] finished = (byte[])dataSource.pollFinished();
            finished != null;
            finished = (byte[])dataSource.pollFinished()) {
                packetBuffer.reset();
                packetBuffer.putByte(302, (byte) 3);
                int offset = packetBuffer.position();
                System.arraycopy(finished, 0, packetBuffer.array(), offset, finished.length);
                offset += finished.length;
                ByteSink sink = new ByteSink(packetBuffer.array(),0, offset);
                DataEvent message =
                    new DataEvent(14,
                            objectId, 0, offset, sink);
                connection.send(message, false);
            }
            connection.flush();
        } catch (Exception e) {
            // Wrapping in RuntimeException lets the method be called from Runnable.run; on the
            // reader thread it reaches run's catch, which closes the connection.
            throw new RuntimeException("Failed to send blacklisting entries",e);
        }
    }

    // Fields ----------------------------------------------------------

    private final BaseCommand connection;
    private final LogSender2 dataSink;
    private final int interval;
    private final TaskQueue dataSource;
    /**
     * Backing array for packetBuffer; each packet is rebuilt in it from reset, so it holds one
     * packet at a time.
     */
    private final byte[] buffer =new byte[512];
    private final FieldReader codec;
    private final FieldWriter packetBuffer = FieldWriter.wrap(FieldFormat.STANDARD, buffer, buffer.length);
    private final int typeCode;

    /**
     * Set by start and cleared by a type 2 message; run checks it on every iteration.
     */
    private Thread thread;
}
