// Stand-in for the maker's console runner (util.cli): reads command lines from standard input and answers each.
package com.garlatec.util.cli;

import com.garlatec.util.command.CommandHandler;
import com.garlatec.util.command.CommandLine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

public class ThreadGuard {
    /**
     * Runs commands until the input ends or "quit"; maxCommands above 0 stops after that many. A line the handler
     * does not take answers "Unknown command"; a failing command answers its error.
     */
    public void run(CommandHandler handler, int maxCommands) {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        PrintStream out = System.out;
        int count = 0;
        try {
            String text;
            while ((text = in.readLine()) != null && !text.trim().equals("quit")) {
                if (text.trim().isEmpty()) {
                    continue;
                }
                List<String> words = Arrays.asList(text.trim().split("\\s+"));
                try {
                    out.println(handler.canHandle(words) ? handler.execute(new CommandLine(words)) : "Unknown command " + text);
                } catch (Exception e) {
                    out.println("Error: " + e);
                }
                if (maxCommands > 0 && ++count >= maxCommands) {
                    break;
                }
            }
        } catch (IOException e) {
            out.println("console input failed: " + e);
        }
    }
}
