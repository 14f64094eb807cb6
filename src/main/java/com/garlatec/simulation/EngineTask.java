package com.garlatec.simulation;

class EngineTask implements Runnable {
    final SimulationItem node;
    final ConfigHandler action;
    final DummyEngine engine;

    EngineTask(DummyEngine engine, SimulationItem node, ConfigHandler action) {
        this.engine = engine;
        this.node = node;
        this.action = action;
    }

    @Override
    public void run() {
        engine.runAction(node, action);
    }
}
