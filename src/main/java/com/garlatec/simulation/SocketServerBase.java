/*
 * Accepts configuration connections on a server socket and gives each one its own thread with a
 * handler that a subclass creates. While a policy file is being received, readStream feeds its
 * chunks to parseChunk. parseChunk looks for the configuration name and the dynamic update package
 * and stores them on the item. shutdown clears the running flag, closes the socket and waits up to
 * a second for run's finally block to notify it.
 */
package com.garlatec.simulation;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.regex.Pattern;

public abstract class SocketServerBase implements ConfigCommands {
	
	protected static final int BUFFER_SIZE = 2048;
	
	private static final String CONFIG_NAME_KEY = "configuration_name";
	/**
	 * matches() must cover the whole text. DOTALL lets .* span lines and MULTILINE makes $ match
	 * at each line end, so this succeeds when some line ends in `configuration_name = "X",` or
	 * `configuration_name "X";`.
	 */
	private static final Pattern CONFIG_NAME_PATTERN = Pattern.compile("(.*" + CONFIG_NAME_KEY + " = \"[\\S]+\",$.*)|(.*" + CONFIG_NAME_KEY + " \"[\\S]+\";$.*)", Pattern.MULTILINE | Pattern.DOTALL);
	private static final String TYPE_STRING_KEY = "type_string";
	/**
	 * Typed form: a line ending `name "configuration_name";` must be followed directly by a line,
	 * indented by spaces only, of the form `type_string "X";`.
	 */
	private static final Pattern CONFIG_NAME_TYPED_PATTERN = Pattern.compile(".*name \"" + CONFIG_NAME_KEY + "\";$[\\r]?\\n^[ ]*" + TYPE_STRING_KEY + " \"[\\S]+\";$.*", Pattern.MULTILINE | Pattern.DOTALL);
	
	private static final String DYNAMIC_UPDATE_KEY = "dynamic_update";
	private static final Pattern DYNAMIC_UPDATE_PATTERN = Pattern.compile("(.*" + DYNAMIC_UPDATE_KEY + " = \"[\\S]+\",$.*)|(.*" + DYNAMIC_UPDATE_KEY + " \"[\\S]+\";$.*)", Pattern.MULTILINE | Pattern.DOTALL);
	private static final Pattern DYNAMIC_UPDATE_TYPED_PATTERN = Pattern.compile(".*name \"" + DYNAMIC_UPDATE_KEY + "\";$[\\r]?\\n^[ ]*" + TYPE_STRING_KEY + " \"[\\S]+\";$.*", Pattern.MULTILINE | Pattern.DOTALL);
	
	private boolean running;
	private boolean active;
	
	private final ServerSocket serverSocket;
	private final SimulationHost owner;

	/**
	 * True when the name contains "policy" or "config.txt"; false for null.
	 */
	protected static final boolean isPolicyFile(String filename) {
		if (filename == null)
			return false;
		if (filename.indexOf("policy") > -1)
			return true;
		if (filename.indexOf("config.txt") > -1)
			return true;
		return false;
	}
	
	/**
	 * Returns the current chunk when the name or the update was not found, so the caller can
	 * prepend it next time; returns null when both were found or the file is not a policy file.
	 */
	public static final String parseChunk(SimulationItem item, String filename, byte[] buf, int numberRead, String unfinished) {
		String ret = null;
		if(isPolicyFile(filename)) {
			// The bytes are decoded with the platform default charset.
			String chunk = new String(buf, 0, numberRead);
			String received = chunk;
			
			// let's get the name or the package update from the config file
			if(unfinished != null) {
				received = unfinished + chunk;
			}
			
			boolean nameFound = false;
			// try to find the configuration name field in the string buffer
			boolean typed = item.getConfig().getType() == 4061; 
			if(typed ? CONFIG_NAME_TYPED_PATTERN.matcher(received).matches() : CONFIG_NAME_PATTERN.matcher(received).matches()) {
				nameFound = true;
				// namepos points just past the first occurrence of the key. In the typed form it
				// moves on past type_string, so the value is read from that line's quotes.
				int namepos = received.indexOf(CONFIG_NAME_KEY) + CONFIG_NAME_KEY.length();
				if(typed) {
					namepos = received.indexOf(TYPE_STRING_KEY, namepos) + TYPE_STRING_KEY.length();
				}
				
				int quote = received.indexOf('"', namepos);
				int endQuote = received.indexOf('"', quote + 1);
				try {
					// A '%' not followed by two hex digits is only logged, like an unknown encoding.
					String configurationName = URLDecoder.decode(received.substring(quote + 1, endQuote), "UTF-8");
					item.setPolicyName(configurationName);
					SimulationLoggers.mgtLogger.info(item.getConfig().getName() + " received policy '" + configurationName + "'");
				} catch(UnsupportedEncodingException | IllegalArgumentException ex) {
					SimulationLoggers.mgtLogger.debug("could not parse policy name: " + received.substring(quote + 1, endQuote), ex);
				}
				
				
			} else {
				SimulationLoggers.mgtLogger.debug(new Object[] {
						item.getConfig(), 
						"did not match name",
						received
				});
			}
			
			boolean updateFound = false;
			// try to find the update_package field
			if(typed ? DYNAMIC_UPDATE_TYPED_PATTERN.matcher(received).matches() : DYNAMIC_UPDATE_PATTERN.matcher(received).matches()) {
				updateFound = true;
				int namepos = received.indexOf(DYNAMIC_UPDATE_KEY) + DYNAMIC_UPDATE_KEY.length();
				if(typed) {
					namepos = received.indexOf(TYPE_STRING_KEY, namepos) + TYPE_STRING_KEY.length();
				}
				
				int quote = received.indexOf('"', namepos);
				int endQuote = received.indexOf('"', quote + 1);
				try {
					// A value that is not numeric is only logged at debug level, and the item
					// keeps its previous update package.
					int updatePackage = Integer.parseInt(received.substring(quote + 1, endQuote));
					item.setUpdatePackage(updatePackage);
					SimulationLoggers.mgtLogger.info(item.getConfig().getName() + " received package '" + updatePackage + "'");
				} catch(NumberFormatException ex) {
					SimulationLoggers.mgtLogger.debug("could not parse update package: " + received.substring(quote + 1, endQuote), ex);
				}
				
			} else {
				SimulationLoggers.mgtLogger.debug(new Object[] {
						item.getConfig(), 
						"did not match update",
						received
				});
			}

			if(!nameFound || !updateFound) {
				// if not found don't forget to add the content of the buffer to the next loop
				ret = chunk;
			}

		}
		return ret;
	}
	
	/**
	 * Non-policy payloads are consumed by the connection in one call. Policy payloads are read in
	 * blocks of at most BUFFER_SIZE until totalBytes have arrived.
	 */
	protected void readStream(long totalBytes, String filename, ConfigFile connection) throws IOException {
		long bytesLeft = totalBytes;
		if(isPolicyFile(filename)) {
			InputStream instream = connection.getSocket().getInputStream();
			byte[] buf = new byte[BUFFER_SIZE];
			int numberRead = -1;
			String unfinished = null;
			boolean first = true;
			while (bytesLeft > 0) {
				
				// The cast cannot overflow because the minimum is at most 2048.
				int bytesToRead = (int)Math.min(bytesLeft, buf.length);
				numberRead = instream.read(buf, 0, bytesToRead);
				if(numberRead > 0) {
					bytesLeft -= numberRead;
					// After the first chunk, a null carry-over means both values were found, so
					// the remaining bytes are still read to drain the stream but are not parsed.
					if(!first && unfinished == null) {
						continue;
					}
					
					unfinished = parseChunk(
							connection.getItem(), 
							filename, 
							buf, 
							numberRead, 
							unfinished
					);
					first = false;
					
				} else if(numberRead < 0) {
					throw new IOException("Unexpected EOF");
				}
			}
		} else {
			connection.consume(totalBytes);
		}
	}
	
	protected SocketServerBase(SimulationHost owner, ServerSocket socket) {
		this.serverSocket = socket;
		this.running = true;
		this.active = false;
		this.owner = owner;
	}
	
	@Override
	public int getPort() {
		return serverSocket.getLocalPort();
	}
	
	/**
	 * Closing the socket makes a blocked accept throw. The loop logs that exception and then exits
	 * once running is false.
	 */
	public void shutdown() {
		setRunning(false);
		try{
			serverSocket.close();
		} catch(Exception ex) {
		}
		try {
			synchronized(this) {
				// The wait is bounded to one second; it ends early when run's finally calls
				// notifyAll.
				this.wait(1000);
			}
		} catch(Exception ex) {
		}
	}
	
	@Override
	public synchronized boolean isRunning() {
		return running;
	}

	@Override
	public synchronized void setRunning(boolean running) {
		this.running = running;
	}
	
	protected abstract ConfigFile createHandler(ConfigCommands cc, Socket sock, SimulationHost owner);
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		try {
			synchronized(this) {
				active = true;
			}
			
			while (isRunning()) {
				Socket socket = null;
				try {
					socket = serverSocket.accept();
					// A timeout of 0 makes reads on the accepted socket block with no time limit.
					socket.setSoTimeout(0);
					report("connection to " + socket.getLocalAddress() + ":" + socket.getLocalPort());
					
					ConfigFile handler = createHandler(this, socket, owner);
					// A handler with no item cannot serve the connection, so the connection is
					// logged and closed instead of getting a thread.
					if (handler.getItem() == null) {
						SimulationLoggers.mgtLogger.error(new Object[] {
								"No Engine defined to handle this connection",
								socket,
								this,
								handler
						});
						socket.close();
					} else {
						Thread t = new Thread(handler, handler.getThreadName());
						t.start();
					}
					
				} catch (Exception ex) {
					// Each failure is logged and the loop goes on to accept the next connection.
					SimulationLoggers.mgtLogger.error(new Object[] { "Error while handling", socket, this }, ex);
				}
			}
			
		} finally {
			// Clearing active and notifying under the lock wakes a shutdown that is waiting on
			// this object.
			synchronized(this) {
				active = false;
				this.notifyAll();
			}
			
		}
	}

	protected void log(String text) {
		report(text);
	}

	public SimulationHost getOwner() {
		return owner;
	}
	
	/* (non-Javadoc)
	 * @see com.garlatec.simulation.ConfigCommands#start2(com.garlatec.simulation.SimulationHost)
	 */
	@Override
	public void start(SimulationHost engine) {
		// The accept loop runs on a new thread named after this server.
		new Thread(this, toString()).start();
	}

	/* (non-Javadoc)
	 * @see com.garlatec.simulation.ConfigCommands#stop(com.garlatec.simulation.SimulationHost)
	 */
	@Override
	public void stop(SimulationHost engine) {
		shutdown();
	}

	/* (non-Javadoc)
	 * @see com.garlatec.simulation.ConfigCommands#onCount(int)
	 */
	@Override
	public void onCount(int count) {}

	/* (non-Javadoc)
	 * @see com.garlatec.simulation.ConfigCommands#onStatus(int)
	 */
	@Override
	public void onStatus(int status) {}



	/* (non-Javadoc)
	 * @see com.garlatec.simulation.ConfigCommands#isActive()
	 */
	@Override
	public boolean isActive() {
		// True from the start of run until its accept loop has finished.
		return active;
	}
}
