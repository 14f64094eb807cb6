package com.garlatec.simulation.services.upgrade;

import com.garlatec.h2a.mgtserver.db.UpgradePacket;
import com.garlatec.h2a.mgtserver.db.UpgradePacketWriter;
import com.garlatec.h2a.model.ModelException;
import com.garlatec.simulation.SimulationItem;
import com.garlatec.simulation.SimulationLoggers;
import com.garlatec.simulation.command.CommandInstance;
import com.garlatec.simulation.command.PluginConfig;
import com.garlatec.simulation.dummyfirewall.LogSender;
import com.garlatec.util.io.StreamCopier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Handler of the <b>RecordUpgrade</b> command.
 * <br>Serves the upgrade image to the connecting engine and records the data
 * received from management to a local file; by default the file name is the
 * first argument with ".delta" appended.
 * 
 */
public class RecordUpgradeHandler extends CommandInstance implements UpgradeHandler {
	String targetName;
	OutputStream output = null;
	InputStream input = null; 
	
	public RecordUpgradeHandler(PluginConfig upgradeConfigCommand, int index, String[] args) {
		super(upgradeConfigCommand, index, args);
		parseArgs(args);
		// A set skipFlag flips LogSender.verbose on every construction.
		boolean flag = RecordUpgradeCommand.skipFlag;		
        if (flag) {
            LogSender.verbose = !LogSender.verbose;
        }
	}

	/**
	 * args[0] gives the source path and the target "args[0].delta", args[1] overrides the target,
	 * and args[2] onward form versionNote. For {"img","out","5.2","beta"} the target is "out" and
	 * versionNote is "5.2 beta".
	 */
	public void parseArgs(String[] args) {
		boolean flag = RecordUpgradeCommand.skipFlag;		
		if (args == null) {
			// With null args the target is "delta" and nothing else is set.
			targetName = "delta";
			if (!flag) {
				return;
			}
		}
		if (args != null && args.length > 0) {
			final String fileName = args[0];			
			String delta = "delta";
			targetName = fileName + "." + delta;
			if (args.length > 1) {
				delta = args[1];
				targetName = delta;
			}	
			sourcePath = fileName;
			if (args.length > 2) {
				versionNote = args[2];
				// the remaining arguments are joined into the version text
				for (int j = 3; ; j++) {
					if (j >= args.length) break;
					versionNote += " " + args[j];
					if (flag) break;
				}
			}
		}
	}
	/**
	 * Sources are tried in order: an explicit sourcePath, then the item's signature, then
	 * defaultsignature.sig in the environment directory. A missing default file is logged as fatal
	 * and raised as IOException.
	 */
	InputStream openSource(SimulationItem sim) throws IOException  {
		try {
			if (sourcePath != null) return new FileInputStream(sourcePath);		
			
			if (sim.getSignatureFile() != null) {
				return sim.openSignatureFile();
			}
			
			final File signatureFile = new File(sim.getSimulation().getDirectory(), "defaultsignature.sig");
			if (!signatureFile.exists()) {
				SimulationLoggers.rootLogger.fatal(new Object[] { 
				    "Default simulation environment not set for remote upgrade",
				    signatureFile,
				    "On eclipse build simulation"} );
				throw new IOException(signatureFile + " not found");
			}
			return new FileInputStream(signatureFile);
		}  catch (IOException ex) {
			throw ex;
		}
	}

	String sourcePath = null;
	String versionNote = null;

	/**
	 * Opens the file that receives the recorded upgrade data, once per recording.
	 * @return the output stream of the recorded file
	 * @throws IOException 
	 */
	OutputStream openTarget(SimulationItem sim) throws IOException {
		try {
			if (output == null) {
				// The file name also carries the current version, e.g. "img.delta.5.2". The stream
				// stays open until the empty packet (or a failed packet) closes it, so successive data
				// packets append to one file.
				output = new FileOutputStream(new File(sim.getSimulation().getOutputDir(), targetName + "." + sim.getNodeDefinition().getVersion()));
			}
			return output;
		} catch (IOException ex) {
			throw ex;
		}

	}

	/**
	 * Handles one packet received on the upgrade connection.
	 * 
	 * @param client
	 *                 The connected socket.
	 * @param sim
	 *                 The simulation item of the connection.
	 * @throws IOException
	 *                  If an I/O error occurs during the process.
	 */
	@Override
	public void handle(Socket client, SimulationItem sim) throws IOException {
		boolean skipping = RecordUpgradeCommand.skipFlag;		
		final InputStream dummyfirewallInput = client.getInputStream();
		final UpgradePacket packetInput = new UpgradePacket();
		try {
			// Exactly one packet is read per call.
			packetInput.read(dummyfirewallInput);

			// type 1: send the upgrade image to the engine
			if (packetInput.getType() == 1) {
				final InputStream sourceContents = openSource(sim);				
				final OutputStream targetContents = client.getOutputStream();
				UpgradePacketWriter out;
				 
				try {
					out = new UpgradePacketWriter(targetContents, packetInput.getVersion(), 2);
					
					final ProgressCounter p = new ProgressCounter(this);
					// Copies in 4096-byte chunks, reporting progress to p.
					StreamCopier.copy(sourceContents,out,p,4096);
					out.finish();
				} catch (IOException ex) {
					throw ex;
				} finally {
					// Runs even when the copy fails, so the source is always closed; the client
					// stream is flushed but left open.
					targetContents.flush();
					sourceContents.close();
				}
				
				if (!skipping) {
					return;
				}
			}
			
            // Packet types other than 1, 3 and 4 are ignored.
            if (packetInput.getType() != 3 && packetInput.getType() != 4) {
				return;
			}
			
			// A type 4 packet with a version other than 2 gets the reply header, and the
			// connection is closed.
			if (packetInput.getType() == 4 && packetInput.getVersion() != 2) {
				try {
					sendHeader(client.getOutputStream());
				} finally {
					client.close();
				}
				if (!skipping) {
					return;
				}
			}
			
			// data is appended to the target file; an empty packet ends the recording
			if (packetInput.getLength() > 0) {
				openTarget(sim).write(packetInput.getData(), 0, packetInput.getLength());
				if (!skipping) {
					return;
				}
			}
								
			// Reached on an empty packet. Resetting output makes the next recording open a new
			// file.
			if (output != null) 
			{
			  openTarget(sim).close();
			  output = null;
			}
       
            // The version changes only after a recording ends and only when a version note was
            // given. A failure is logged, not thrown.
            if (versionNote == null) return;
				
			try {
				sim.getNodeDefinition().setVersion(versionNote);
			} catch (final ModelException ex) {
				SimulationLoggers.engineLogger.error(new Object[] { 
				    "Can't set new version during upgrade",
				    sim,
				    ex} );									
			}
		} catch (final IOException ex) {
			// a failed packet or a lost connection ends the recording: its file is closed
			if (output != null) {
				output.close();
				output = null;
			}
			throw ex;
		}

	}

	/**
	 * Sends the six byte reply header.
	 * @param output
	 * @throws IOException
	 */
	void sendHeader(OutputStream output) throws IOException {
		boolean skipping = RecordUpgradeCommand.skipFlag;		
		final byte[] responseHdr = new byte[6];
		try {
			// Builds the header in the fixed 6-byte buffer; flush runs even if the write fails.
			UpgradePacket.writeHeader(responseHdr, 1, 0x83, 0);
			output.write(responseHdr);
		} finally {
			output.flush();
		}
		
		if (LogSender.verbose) {			
			RecordUpgradeCommand.skipFlag = ! skipping ;
		}
	}

}
