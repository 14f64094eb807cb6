/*
 * Handles a node's upload packets on its socket. Command 39 opens a jar for the upload id and
 * stores the stream, the expected file count and the path on the node. Each 41 acknowledges,
 * streams one file from the socket into a new jar entry and counts down. Command 40 closes the jar
 * once the count reaches zero and applies the policy. Because the node holds this state between
 * packets, the commands must come in that order with the same upload id, and any mismatch aborts
 * the record. Other commands return null.
 */
package com.garlatec.simulation.command;

import com.garlatec.h2a.mgtserver.packet.H2aPacket;
import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.SimulationItem;
import com.garlatec.simulation.SimulationLoggers;
import com.garlatec.simulation.SocketServerBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Records the configuration the management server uploads (39, 41 x n, 40) into a jar file within
 * the config/policy directory of the simulation: one entry per uploaded file. The jar becomes the
 * node's policy path, kept as the policy in force when the policy is applied.
 */
public class RecordConfigurationPlugin extends CommandInstance implements SocketHandler {

	public RecordConfigurationPlugin(PluginConfig config, int index, String[] args) {
		super(config, index, args);
	}

	/** The jar the upload of the given id is recorded into. */
	protected File getJarFile(SimulationItem sim, int uploadId) {
		// The path is built as <simulation dir>/config/policy/<node name>-<upload id>.jar, so a
		// node named fw1 with upload 7 gives fw1-7.jar.
		File dir = new File(sim.getSimulation().getDirectory(), "config" + File.separator + "policy");
		return new File(dir, sim.getConfig().getName() + "-" + uploadId + ".jar");
	}

	@Override
	public Response handle(Socket socket, SimulationItem sim, H2aPacket packet) throws IOException {
		int requestId = packet.getRequestId();
		switch (packet.command) {
		case 39:
			// Commands 39 and 40 answer 200 on success and 203 on refusal, while 41 supplies its
			// own code.
			return new Response(new H2aPacket(startRecord(sim, packet) ? 200 : 203, requestId));
		case 41:
			return new Response(new H2aPacket(recordFile(socket, sim, packet), requestId));
		case 40:
			return new Response(new H2aPacket(endRecord(sim, packet) ? 200 : 203, requestId));
		default:
			return null;
		}
	}

	private boolean startRecord(SimulationItem sim, H2aPacket packet) {
		// A second 39 while a stream is open also drops the running record, so neither upload
		// continues.
		if (sim.getPolicyStream() != null) {
			SimulationLoggers.mgtLogger.error("policy upload already running " + sim);
			abort(sim);
			return false;
		}
		// Parameter 0 is the upload id that the later 41 and 40 packets must repeat, and parameter
		// 2 sets how many files are expected.
		int uploadId = packet.getParameter(0).mValue.mIntVal;
		File jar = getJarFile(sim, uploadId);
		try {
			jar.getParentFile().mkdirs();
			ZipOutputStream out = new JarOutputStream(new FileOutputStream(jar));
			sim.setUploadId(uploadId);
			sim.setPolicyUpload(packet.getParameter(2).mValue.mIntVal, out, jar.getPath());
			SimulationLoggers.mgtLogger.info(sim + " records configuration into " + jar);
			return true;
		} catch (IOException ex) {
			SimulationLoggers.mgtLogger.error("cannot record configuration into " + jar, ex);
			return false;
		}
	}

	private int recordFile(Socket socket, SimulationItem sim, H2aPacket packet) throws IOException {
		ZipOutputStream out = sim.getPolicyStream();
		// A file is refused when no record is open, when the id differs, or when no file is still
		// expected (the count is at or below zero).
		if (out == null || packet.getParameter(0).mValue.mIntVal != sim.getUploadId() || sim.getPolicyUploadId() <= 0) {
			abort(sim);
			return 203;
		}
		// acknowledge the request before the file data is read
		new Response(new H2aPacket(200, packet.getRequestId())).writeTo(2048, socket.getOutputStream(), true);
		// Parameters 3 and 4 give the entry name and the exact number of bytes to read from the
		// socket.
		String filename = packet.getParameter(3).mValue.mStringVal;
		int filesize = packet.getParameter(4).mValue.mIntVal;
		InputStream input = socket.getInputStream();
		byte[] buffer = new byte[2048];
		try {
			out.putNextEntry(new ZipEntry(filename));
			String unfinished = null;
			boolean first = true;
			while (filesize > 0) {
				// Each read stops at the announced size, leaving the next packet's bytes in the
				// stream; a 5000-byte file is read as 2048, 2048 and 904 bytes.
				int len = input.read(buffer, 0, Math.min(filesize, buffer.length));
				if (len < 0) {
					throw new IOException("Connection closed before the whole file was received");
				}
				filesize -= len;
				out.write(buffer, 0, len);
				// The first chunk is always parsed, and later chunks only while parseChunk returns
				// a non-null unfinished remainder.
				if (first || unfinished != null) {
					unfinished = SocketServerBase.parseChunk(sim, filename, buffer, len, unfinished);
					first = false;
				}
			}
			out.closeEntry();
		} catch (IOException ex) {
			SimulationLoggers.mgtLogger.error("Failed to record uploaded file " + filename, ex);
			abort(sim);
			// A read or write failure drops the whole record and answers 222.
			return 222;
		}
		// With one file stored, the expected count drops by one while the stream and path stay as
		// they are.
		sim.setPolicyUpload(sim.getPolicyUploadId() - 1, out, sim.getPolicyPath());
		return 200;
	}

	private boolean endRecord(SimulationItem sim, H2aPacket packet) throws IOException {
		ZipOutputStream out = sim.getPolicyStream();
		// Closing is refused while files are still expected.
		if (out == null || packet.getParameter(0).mValue.mIntVal != sim.getUploadId() || sim.getPolicyUploadId() > 0) {
			abort(sim);
			return false;
		}
		out.close();
		// Clears the stream and the count but keeps the jar path on the node.
		sim.setPolicyUpload(0, null, sim.getPolicyPath());
		DummyEngine.applyPolicy();
		return true;
	}

	/** Drops a running record: its jar is closed and the node keeps no policy path from it. */
	private void abort(SimulationItem sim) {
		ZipOutputStream out = sim.getPolicyStream();
		if (out != null) {
			try {
				// A failure to close is only logged at debug level, and the node's upload state is
				// cleared regardless.
				out.close();
			} catch (IOException ex) {
				SimulationLoggers.mgtLogger.debug("closing recorded configuration", ex);
			}
		}
		sim.setPolicyUpload(0, null, null);
	}
}
