// Stand-in for the management client's login (maker's platform): the user cancelled the login.
package com.garlatec.h2a.login;

public class LoginCanceledException extends RuntimeException {
    public LoginCanceledException(String message) {
        super(message);
    }
}
