/*
 * Runnable that passes one node and its config handler to the engine's runAction, so the action
 * can be handed to a thread or executor.
 */
package com.garlatec.simulation;

class EngineTask implements Runnable {
    final SimulationItem node;
    final ConfigHandler handler;
    final DummyEngine engine;

    EngineTask(DummyEngine engine, SimulationItem node, ConfigHandler handler) {
        this.engine = engine;
        this.node = node;
        this.handler = handler;
    }

    @Override
    public void run() {
        engine.runAction(node, handler);
    }
}
