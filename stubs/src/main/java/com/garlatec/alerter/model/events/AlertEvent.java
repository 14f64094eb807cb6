// Stand-in for the maker's alert event (alerter model).
package com.garlatec.alerter.model.events;

public class AlertEvent {
    private final int id;

    public AlertEvent(int id) { this.id = id; }
    public int getId() { return id; }
}
