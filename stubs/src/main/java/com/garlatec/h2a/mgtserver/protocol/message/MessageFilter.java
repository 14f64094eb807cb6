// Stand-in for the management platform's message resolver: turns a received command message into the typed
// message for its code; anything that is not a command comes back as it is (isRequest() false).
package com.garlatec.h2a.mgtserver.protocol.message;

public class MessageFilter {

	public static final int TAG_CODE = 10002;
	public static final int TAG_SESSION = 10003;
	public static final int TAG_KIND = 10007;
	public static final int TAG_OK = 10011;
	public static final int TAG_VALUE = 10012;
	public static final int TAG_ERROR_CODE = 10013;
	public static final int TAG_TEXT = 10014;
	public static final int TAG_PAYLOAD = 10015;
	public static final int KIND_COMMAND = 1;
	public static final int KIND_REPLY = 5;

	public MgmtMessage apply(MgmtMessage message) {
		if (message.getIntValue(TAG_KIND, 0) != KIND_COMMAND) {
			return message;
		}
		switch (message.getIntValue(TAG_CODE, 0)) {
		case 10:
			return new LicenseReply(message);
		case 19:
			return new InterfaceReply(message);
		case 20:
			return new CfgReply(message);
		case 21:
			return new ConnectionReply(message);
		case 22:
			return new CertInstallReply(message);
		case 24:
		case 25:
			return new ErrorReply(message);
		case 26:
			return new CertRequestReply(message);
		default:
			return new CertReply(message);
		}
	}
}
