// Stand-in for the management server (a host program) on its connection to an engine's management port: sends
// packets and messages with the engine's own codec classes (PacketCodec, MgmtMessage frames) and reads the
// answers. Typed use: java -cp "target/classes:target/lib/*" com.garlatec.h2a.mgtserver.client.MgmtClient
// host=<node address> [port=4987], then one request a line on standard input:
//   <type> [arg ...]            a packet (an integer argument is sent as int, any other as string)
//   upload <id> <file> [...]    a policy upload: 39 [id,0,n], per file 41 [id,0,0,name,size] + its bytes, 40 [id]
//   message <code> [value [second]]  an FB command message (10001 frame) with optional values (10012, 10019):
//                               an integer is sent as int, true/false as boolean, @<file> as the file's text, any
//                               other word as string; data messages (a transfer) are read until its final status
package com.garlatec.h2a.mgtserver.client;

import com.garlatec.h2a.mgtserver.packet.H2aPacket;
import com.garlatec.h2a.mgtserver.packet.PacketBuffer;
import com.garlatec.h2a.mgtserver.packet.PacketHeader;
import com.garlatec.h2a.mgtserver.protocol.commands.FBMessage;
import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;
import com.garlatec.transport.DataInput;
import com.garlatec.transport.PacketCodec;
import com.garlatec.transport.PacketStream;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class MgmtClient implements Closeable {

	private final Socket socket;
	private final DataInput input;
	private final OutputStream output;
	private int nextRequestId = 1;

	public MgmtClient(String host, int port) throws IOException {
		socket = new Socket(host, port);
		socket.setSoTimeout(30000);
		input = new DataInput(socket.getInputStream());
		output = socket.getOutputStream();
	}

	public void setTimeout(int millis) throws IOException {
		socket.setSoTimeout(millis);
	}

	/** Sends a packet of the given type with a new request id and returns the answer. */
	public H2aPacket send(int type, Object... parameters) throws IOException {
		write(new H2aPacket(type, nextRequestId++, parameters));
		return readPacket();
	}

	public void write(H2aPacket packet) throws IOException {
		PacketStream stream = new PacketStream(null, 2048, true, 4, 4);
		PacketCodec.create(packet, new PacketHeader(), stream).encode(packet);
		writeRaw(stream.getBuffer(), stream.getLength());
	}

	public void writeRaw(byte[] data, int length) throws IOException {
		output.write(data, 0, length);
		output.flush();
	}

	public H2aPacket readPacket() throws IOException {
		int type = input.readInt();
		if (type == MgmtMessage.ANSWER || type == MgmtMessage.UNSOLICITED) {
			throw new IOException("a message frame came where a packet was expected: " + MgmtMessage.readFrame(input, type));
		}
		PacketBuffer body = new PacketBuffer();
		PacketCodec.create(body, null, new PacketStream(input, 2048, true, 4, 4)).decode(body);
		return new H2aPacket(type, body);
	}

	/** Sends a message (as an unsolicited 10001 frame) and returns the answer frame's message. */
	public MgmtMessage send(MgmtMessage message) throws IOException {
		write(message);
		return readMessage();
	}

	/** Sends a message (as an unsolicited 10001 frame) without waiting for an answer. */
	public void write(MgmtMessage message) throws IOException {
		message.writeFrame(output, MgmtMessage.UNSOLICITED);
	}

	public MgmtMessage readMessage() throws IOException {
		return MgmtMessage.readFrame(input, input.readInt());
	}

	/** Uploads the files as one policy: 39, then 41 with the bytes of each file, then 40; the last answer. */
	public H2aPacket upload(int uploadId, File... files) throws IOException {
		H2aPacket reply = send(39, uploadId, 0, files.length);
		for (int i = 0; reply.getType() == 200 && i < files.length; i++) {
			byte[] data = Files.readAllBytes(files[i].toPath());
			reply = send(41, uploadId, 0, 0, files[i].getName(), data.length);
			if (reply.getType() != 200) {
				return reply;
			}
			writeRaw(data, data.length);
			reply = readPacket();
		}
		return reply.getType() == 200 ? send(40, uploadId) : reply;
	}

	public void close() throws IOException {
		socket.close();
	}

	/** One typed request line; returns the answer as text. */
	public String execute(String line) throws IOException {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("upload")) {
			File[] files = new File[words.length - 2];
			for (int i = 0; i < files.length; i++) {
				files[i] = new File(words[i + 2]);
			}
			return upload(Integer.parseInt(words[1]), files).toString();
		}
		if (words[0].equals("message")) {
			Object[] values = new Object[2];
			for (int i = 2; i < words.length && i < 4; i++) {
				values[i - 2] = words[i].startsWith("@")
						? new String(Files.readAllBytes(new File(words[i].substring(1)).toPath()), StandardCharsets.UTF_8)
						: words[i].matches("-?\\d+") ? (Object) Integer.valueOf(words[i])
						: words[i].matches("true|false") ? (Object) Boolean.valueOf(words[i]) : words[i];
			}
			MgmtMessage answer = send(FBMessage.command(1, Integer.parseInt(words[1]), values[0], values[1]));
			StringBuilder text = new StringBuilder(FBMessage.describe(answer));
			while (answer.getIntValue(FBMessage.TAG_KIND, 0) == FBMessage.KIND_DATA) {
				answer = readMessage();
				text.append('\n').append(FBMessage.describe(answer));
			}
			return text.toString();
		}
		List<Object> parameters = new ArrayList<Object>();
		for (int i = 1; i < words.length; i++) {
			parameters.add(words[i].matches("-?\\d+") ? (Object) Integer.valueOf(words[i]) : words[i]);
		}
		return send(Integer.parseInt(words[0]), parameters.toArray()).toString();
	}

	public static void main(String[] args) throws IOException {
		String host = "127.0.0.1";
		int port = 4987;
		for (String arg : args) {
			if (arg.startsWith("host=")) {
				host = arg.substring(5);
			} else if (arg.startsWith("port=")) {
				port = Integer.parseInt(arg.substring(5));
			}
		}
		try (MgmtClient client = new MgmtClient(host, port)) {
			BufferedReader lines = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			for (String line = lines.readLine(); line != null; line = lines.readLine()) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				try {
					System.out.println(client.execute(line));
				} catch (IOException | RuntimeException e) {
					System.out.println("error: " + e);
					if (e instanceof IOException) {
						return;
					}
				}
			}
		}
	}
}
