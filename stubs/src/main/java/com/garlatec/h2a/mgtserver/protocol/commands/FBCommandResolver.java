// Stand-in for the maker's management protocol library: turns a command message of the management server into
// the FBCommand subclass of its code; any other message is returned as it is.
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;

public class FBCommandResolver {
    public MgmtMessage resolve(MgmtMessage message) {
        if (message.getIntValue(FBMessage.TAG_KIND, 0) != FBMessage.KIND_COMMAND) {
            return message;
        }
        switch (message.getIntValue(FBMessage.TAG_CODE, 0)) {
        case FBCommandSgInfo.CODE: return new FBCommandSgInfo(message);
        case FBCommandPassword.CODE: return new FBCommandPassword(message);
        case FBCommandTime.CODE: return new FBCommandTime(message);
        case FBCommandQuaggaConfig.CODE: return new FBCommandQuaggaConfig(message);
        case FBCommandRestoreConfig.CODE: return new FBCommandRestoreConfig(message);
        case FBCommandMacAddresses.CODE: return new FBCommandMacAddresses(message);
        case FBCommandLatency.CODE: return new FBCommandLatency(message);
        case FBCommandPing.CODE: return new FBCommandPing(message);
        case FBCommandNoWire.CODE: return new FBCommandNoWire(message);
        case FBCommandCertificate.CODE: return new FBCommandCertificate(message);
        case FBCommandAbort.CODE: return new FBCommandAbort(message);
        case FBCommandSetState.CODE: return new FBCommandSetState(message);
        case FBCommandTcpDumpAbortCapture.CODE: return new FBCommandTcpDumpAbortCapture(message);
        case FBCommandTcpDumpDeleteCapture.CODE: return new FBCommandTcpDumpDeleteCapture(message);
        case FBCommandTcpDumpGetStatus.CODE: return new FBCommandTcpDumpGetStatus(message);
        case FBCommandTcpDumpStartDump.CODE: return new FBCommandTcpDumpStartDump(message);
        case FBCommandTcpDumpStopCapture.CODE: return new FBCommandTcpDumpStopCapture(message);
        case FBCommandTcpDumpTransferCapture.CODE: return new FBCommandTcpDumpTransferCapture(message);
        case FBCommandAssetReport.CODE: return new FBCommandAssetReport(message);
        case 24:
        case 25: return new FBCommandRecord(message);
        default: return message;
        }
    }
}
