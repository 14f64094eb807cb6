/*
 * Builds replies to FB record requests. createReply picks a handler by command code: one answers
 * probe blacklisting requests with a probe message, and the other echoes received file checksums
 * back as attributes. Every reply uses a MessageBuilder bound to the request's session, and
 * failures become status messages rather than exceptions.
 */
package com.garlatec.simulation.command;

import com.garlatec.dataserver.reference.MessageReference;
import com.garlatec.h2a.mgtserver.protocol.message.Message;
import com.garlatec.h2a.mgtserver.protocol.message.MessageBuilder;
import com.garlatec.h2a.mgtserver.protocol.message.Request;
import com.garlatec.h2a.util.logging.H2aLoggers;
import com.garlatec.protocol.probe.messages.ProbeMessage;
import com.garlatec.simulation.ConfigFile;
import com.garlatec.simulation.SimulationLoggers;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.codec.AttributeCodec;
import com.garlatec.util.codec.CodecException;
import com.garlatec.util.codec.CodecFormat;
import com.garlatec.util.encoding.PacketFactory;
import com.garlatec.util.exception.ApplicationException;

import java.util.ArrayList;
import java.util.List;

public class FBRecordHandler {
	
	public static Message createReply(ConfigFile config, 
			Request request) {
		Message reply = null;
		MessageBuilder builder = new MessageBuilder(request.getSessionId(), 0);
		
		try {
			// Code 24 goes to the blacklist handler and 25 to the checksum handler; any other code
			// gets a failure status naming the code.
			switch (request.getCommandCode()) {
			case 24:
				reply = handleBlacklistRequest(config, request, builder);
				break;
			case 25:
				reply = handleChecksumRequest(request, builder);
				break;
			default:
				reply = builder.createStatusMessage(23,
						new Boolean(false), true, 1, "Unknown FB command " + request.getCommandCode());
				break;
			}
		} catch (ApplicationException ex) {
			// An ApplicationException from a handler becomes a failure status that carries its
			// message.
			reply = builder.createStatusMessage(23,
					new Boolean(false), true, 1, "FB record command failure: " + ex.getMessage());
		}
		return reply;		
	}

	private static Message handleBlacklistRequest(ConfigFile config, Request request, MessageBuilder builder) throws CodecException {
		PacketFactory f = PacketFactory.forClass(ProbeMessage.class);
		ProbeMessage msg = (ProbeMessage)f.decode(request.getData());
		int situation = 0;
		String situationMsg = null;

		// map the request situation to the reply situation
		switch(msg.situation)
		{
			case 72402:
				situation = 72403;
				break;
			case 72404:
				situation = 72405;
				break;
			// Known request situations map one-to-one (72402 to 72403, 72404 to 72405); anything
			// else gets 72406 plus a message naming the received value.
			default:
				situation = 72406;
				situationMsg = "Unexpected request situation " + msg.situation;
				break;				
		}

		// The reply is decoded afresh from the request bytes, so only the fields set below differ,
		// while msg stays as received for the log and the reference.
		ProbeMessage replyMsg = (ProbeMessage)f.decode(request.getData());
		
		replyMsg.mTime = System.currentTimeMillis();
		replyMsg.mCreatorCompId = config.getItem().getNodeDefinition().getComponentId();
		replyMsg.mSeq = 0;
		replyMsg.situation = situation;
		replyMsg.situationMessage = situationMsg;
		replyMsg.reference = new MessageReference(msg);
		
		SimulationLoggers.engineLogger.info("Blacklisting request: "+msg+"\nReply: " + replyMsg);
				
		return builder.createCommandReply(request.getCommandCode(), f.encode(replyMsg).toBytes());
	}
	
	private static Message handleChecksumRequest(Request request, MessageBuilder builder) {
		byte[] content = request.getData();
		AttributeCodec codec = AttributeCodec.create(CodecFormat.DEFAULT);
		AttributeBuilder reply = null;
		
		try {
			// registerTag gives the handle that getInt uses below to read the file count once
			// decode has run.
			int attrs = codec.registerTag(10062);
			List names = new ArrayList();
			List checksums = new ArrayList();
			List signatures = new ArrayList();
			
			// The loop below reads index i from all three lists, so the collector must fill them
			// in the same file order.
			codec.decode(content, new TagCollector(names, checksums, signatures));
			
			int files = codec.getInt(attrs);
			H2aLoggers.mainLogger.info("received checksum for "+files+" files from smc");
			
			reply = AttributeBuilder.create(10);
			reply.addInt(10062, files);
			
			// Each file adds its name and checksum to the reply; signatures are only logged.
			for(int i=0;i<files;i++) {
				reply.addString(10063, (String)names.get(i));
				reply.addInt(10064,
						((Integer)checksums.get(i)).intValue());
				H2aLoggers.mainLogger.info("checksum for "+ (String)names.get(i) +" /"+ 
						((Integer)checksums.get(i)).intValue() + 
						" / "+ (String)signatures.get(i));
			}
		} catch(CodecException ex) {
			ex.printStackTrace();
		}
		
		// If a CodecException is thrown before the builder exists, reply stays null and an empty
		// reply is sent.
		return reply!=null ? builder.createReply(reply.toBytes()) : builder.createEmptyReply();
	}
}
