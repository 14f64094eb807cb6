// Stand-in for the maker's security library: a login with credentials given beforehand (no prompt).
package com.garlatec.security;

import com.garlatec.h2a.login.LoginHandler;
import com.garlatec.h2a.login.LoginInfo;

public class CredentialLogin implements LoginHandler {
    private final String user;
    private final String password;
    private final String address;

    public CredentialLogin(String user, String password, String address) {
        this.user = user;
        this.password = password;
        this.address = address;
    }

    public LoginInfo login(LoginInfo prefill) {
        LoginInfo info = new LoginInfo(user, password);
        info.setAddress(address);
        return info;
    }
}
