// Stand-in for the management server's VPN model (host program): whether a VPN editor may change the VPN.
package com.garlatec.vpn.model.editor;

public enum VpnEditorMode {
    VPN_EDITOR_VIEW_MODE, VPN_EDITOR_EDIT_MODE
}
