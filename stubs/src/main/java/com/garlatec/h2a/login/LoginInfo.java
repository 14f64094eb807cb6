// Stand-in for the management client's login (maker's platform): a management server address and credentials.
package com.garlatec.h2a.login;

public class LoginInfo {
    private final String user;
    private final String password;
    private String address;

    public LoginInfo(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
