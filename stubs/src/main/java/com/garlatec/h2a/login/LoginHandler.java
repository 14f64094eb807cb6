// Stand-in for the management client's login (maker's platform): gets the credentials to sign in with.
package com.garlatec.h2a.login;

public interface LoginHandler {
    /** The credentials to use, the given ones prefilling them; LoginCanceledException when the user cancels. */
    LoginInfo login(LoginInfo prefill);
}
