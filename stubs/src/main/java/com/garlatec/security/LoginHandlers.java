// Stand-in for the maker's security library: the login prompt. Here always on the console (standard input), read
// a byte at a time so that the lines after the login stay for the next reader; the end of the input cancels the login.
package com.garlatec.security;

import com.garlatec.h2a.login.LoginCanceledException;
import com.garlatec.h2a.login.LoginHandler;
import com.garlatec.h2a.login.LoginInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class LoginHandlers {
    private LoginHandlers() {
    }

    public static LoginHandler create(boolean console, final String title) {
        return new LoginHandler() {
            public LoginInfo login(LoginInfo prefill) {
                System.out.println(title);
                String address = ask("address", prefill.getAddress() != null ? prefill.getAddress() : "localhost");
                String user = ask("user", prefill.getUser());
                String password = ask("password", prefill.getPassword());
                LoginInfo info = new LoginInfo(user, password);
                info.setAddress(address);
                return info;
            }
        };
    }

    private static String ask(String what, String def) {
        System.out.print(what + (def != null ? " [" + def + "]" : "") + ": ");
        System.out.flush();
        try {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c = System.in.read();
            for (; c >= 0 && c != '\n'; c = System.in.read())
                if (c != '\r')
                    line.write(c);
            if (c < 0 && line.size() == 0)
                throw new LoginCanceledException("Login canceled");
            return line.size() == 0 ? def : line.toString();
        } catch (IOException e) {
            throw new LoginCanceledException("Login canceled: " + e.getMessage());
        }
    }
}
