package com.telvolio.webapp.modes;

/**
 * flag1 names the event ("hongbao", "pay"); flag2 carries its result.
 */
public class EventBusMessage {
    public String flag1;
    public String flag2;
}
