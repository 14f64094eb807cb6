// Stand-in for the maker's security library: the login prompt. Here always on the console (standard input); the
// end of the input cancels the login.
package com.garlatec.security;

import com.garlatec.h2a.login.LoginCanceledException;
import com.garlatec.h2a.login.LoginHandler;
import com.garlatec.h2a.login.LoginInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class LoginHandlers {
    private LoginHandlers() {
    }

    public static LoginHandler create(boolean console, final String title) {
        return new LoginHandler() {
            public LoginInfo login(LoginInfo prefill) {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                System.out.println(title);
                String address = ask(in, "address", prefill.getAddress() != null ? prefill.getAddress() : "localhost");
                String user = ask(in, "user", prefill.getUser());
                String password = ask(in, "password", prefill.getPassword());
                LoginInfo info = new LoginInfo(user, password);
                info.setAddress(address);
                return info;
            }
        };
    }

    private static String ask(BufferedReader in, String what, String def) {
        System.out.print(what + (def != null ? " [" + def + "]" : "") + ": ");
        System.out.flush();
        try {
            String line = in.readLine();
            if (line == null)
                throw new LoginCanceledException("Login canceled");
            return line.isEmpty() ? def : line;
        } catch (IOException e) {
            throw new LoginCanceledException("Login canceled: " + e.getMessage());
        }
    }
}
