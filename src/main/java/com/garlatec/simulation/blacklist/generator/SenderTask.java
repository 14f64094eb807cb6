/*
 * Adapts BlacklistSender to the Runnable callback of a TaskQueue: each run sends the owner's
 * pending entries through sendEntries, and any RuntimeException it throws passes to the caller of
 * run.
 */
package com.garlatec.simulation.blacklist.generator;

class SenderTask implements Runnable {

    // Constructor ----------------------------------------------------------

    SenderTask(BlacklistSender owner) {
        this.owner = owner;
    }

    // Runnable ----------------------------------------------------------

    @Override
    public void run() {
        owner.sendEntries();
    }
    // Fields ----------------------------------------------------------

    final BlacklistSender owner;
}
