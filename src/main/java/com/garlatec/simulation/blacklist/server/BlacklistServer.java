/*
 * Simulates a blacklist service that reads one length-prefixed request per connection on port
 * 15000. It logs the entries the request adds or removes and replies with random status codes.
 * apply skips suspended items, reads and fully decodes the request, then passes ids 10002 to 10005
 * to processBlacklistRequest; other ids and ports get no reply. createHandler wraps each accepted
 * socket in a BlacklistConnection bound to the item found for that socket.
 */
package com.garlatec.simulation.blacklist.server;

import com.garlatec.errors.SimulationException;
import com.garlatec.h2a.mgtserver.ServiceDefinition;
import com.garlatec.h2a.util.logging.Loggers;
import com.garlatec.net.protocol.messages.BlacklistRecord;
import com.garlatec.net.protocol.messages.BlacklistRequest;
import com.garlatec.net.protocol.messages.BlacklistResponse;
import com.garlatec.net.protocol.messages.ResponseStatus;
import com.garlatec.policy.elements.blacklist.BlacklistEntry;
import com.garlatec.policy.elements.blacklist.ServiceBuilder;
import com.garlatec.simulation.ConfigCommands;
import com.garlatec.simulation.ConfigFile;
import com.garlatec.simulation.SimulationHost;
import com.garlatec.simulation.SimulationItem;
import com.garlatec.simulation.SocketServerBase;
import com.garlatec.transport.MessageInputStream;
import com.garlatec.transport.MessageOutputStream;
import com.garlatec.util.errors.FormatException;
import com.garlatec.util.net.FieldAddress;
import com.garlatec.util.net.Network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class BlacklistServer extends SocketServerBase {
  public BlacklistServer(SimulationHost server, ServerSocket socket) {
    super(server, socket);
  }
  
  @Override
  public void apply(
      ConfigFile conn
      ) throws IOException, SimulationException, FormatException {
    Socket socket = conn.getSocket();
    
    InputStream in = socket.getInputStream();
    
    SimulationItem node = conn.getItem();
    
    // A suspended item gets its socket closed with nothing read or written.
    if (node.isSuspended()) {
      socket.close();
      
      return;
    }
    
    switch (socket.getLocalPort()) {
      case 15000:
        // Length-prefixed encoded request
        BlacklistRequest request = new BlacklistRequest();
        
        MessageInputStream reader = new MessageInputStream(in);
        
        // The first int is the payload size, and a negative size is rejected before anything is
        // allocated.
        int size = reader.readInt();
        
        if (size < 0) {
          throw new SimulationException("blacklist request failed: decoding error");
        }
        
        // Exactly size bytes are read, so a size of 0 yields an empty payload and a stream that
        // ends early throws EOFException.
        byte[] bytes = readPayload(in, size);
        
        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
        
        request.decode(input);
        
        // Bytes left after decoding mean the size and the message disagree, which counts as a
        // decoding error.
        if (input.available() != 0) {
          throw new SimulationException("blacklist request failed: decoding error");
        }
        
        switch (request.requestId) {
          case 10002:
          case 10003:
          case 10004:
          case 10005:
            // Id 10005 reaches processBlacklistRequest but falls to its default branch, which logs
            // it as unexpected and still answers.
            processBlacklistRequest(socket, request);
            
            return;
        } 
        
        break;
    } 
  }
  
  // 10002 adds entries, 10003 removes entries, 10004 flushes the list; every request is answered.
  private void processBlacklistRequest(Socket socket, BlacklistRequest request) throws IOException, FormatException {
    switch (request.requestId) {
      case 10002:
        for (BlacklistRecord record : request.getAdditions().records) {
          // The service and the source and destination networks are built per record only to log a
          // readable entry.
          ServiceDefinition service = buildRule(record.low, record.high, record.protocol, record.startPort, record.endPort);
          
          BlacklistEntry flow = new BlacklistEntry(new Network(
                new FieldAddress(record.sourceAddress), 
                (new FieldAddress(record.sourceNetmask)).toMask()), new Network(
                new FieldAddress(record.destinationAddress), 
                (new FieldAddress(record.destinationNetmask)).toMask()), service, record.duration);
          
          report("adding " + flow.toString() + " blacklister component id: " + 
              record.componentId);
        } 
        
        break;
      case 10003:
        for (BlacklistRecord record : request.getDeletions().records) {
          ServiceDefinition service = buildRule(record.low, record.high, record.protocol, record.startPort, record.endPort);
          
          BlacklistEntry flow = new BlacklistEntry(new Network(
                new FieldAddress(record.sourceAddress), 
                (new FieldAddress(record.sourceNetmask)).toMask()), new Network(
                new FieldAddress(record.destinationAddress), 
                (new FieldAddress(record.destinationNetmask)).toMask()), service, record.duration);
          
          report("deleting " + flow.toString() + "blacklister component id: " + 
              record.componentId);
        } 
        
        break;
      case 10004:
        report("blacklist flushed.");
        break;
      default:
        report("unexpected blacklisting request id" + request.requestId);
        break;
    } 
    BlacklistResponse response = new BlacklistResponse();
    response.status = new ResponseStatus();
    
    // The status always holds eight codes, each picked independently.
    response.status.codes = new int[8];
    
    int[] values = { 20001, 20003, 20002 };
    
    // Answer with randomly chosen status codes
    for (int i = 0; i < 8; i++) {
      // Rounding random times 3 gives 0 to 3, and the modulo folds 3 back to 0; for example, 0.9
      // gives 2.7, rounds to 3 and selects 20001.
      int v = (int)Math.round(Math.random() * values.length) % values.length;
      
      response.status.codes[i] = values[v];
    } 
    (new MessageOutputStream(socket.getOutputStream())).writeInt(0);
    response.encode(socket.getOutputStream());
  }
  
  private static byte[] readPayload(InputStream in, int size) throws IOException {
    byte[] chunk = new byte[8192];
    // Initial capacity is capped at one chunk, so a large declared size allocates nothing up front
    // and the buffer grows only as bytes arrive.
    ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, chunk.length));
    int remaining = size;
    while (remaining > 0) {
      // Each read asks for at most the bytes still owed, so nothing past the payload is consumed
      // from the socket.
      int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
      if (n < 0) {
        throw new EOFException();
      }
      out.write(chunk, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }
  
  /**
   * Packs the protocol, port range, and low and high values into a ServiceDefinition through
   * ServiceBuilder.
   */
  private ServiceDefinition buildRule(int low, int high, int protocol, int startPort, int endPort) {
    ServiceBuilder builder = new ServiceBuilder();
    
    builder.setLow(low);
    
    builder.setStartPort(startPort);
    builder.setEndPort(endPort);
    
    builder.setHigh(high);
    builder.setProtocol(protocol);
    
    return builder.build();
  }
  
  @Override
  public void report(String s) {
    Loggers.LOG.info(s);
  }
  
  @Override
  protected ConfigFile createHandler(ConfigCommands tc, Socket socket, SimulationHost node) {
    // BlacklistConnection runs the handler only for port 15000 and closes connections on any other
    // port.
    return new BlacklistConnection(tc, socket, getOwner().findItem(socket), getOwner());
  }
}
