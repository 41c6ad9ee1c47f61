package com.telvolio.webapp.modes;

import org.greenrobot.eventbus.EventBus;

/**
 * flag1 names the event ("hongbao", "pay"); flag2 carries its result.
 */
public class EventBusMessage {
    public String flag1;
    public String flag2;

    /**
     * Posts a "pay" message with the pay result, which MainActivity hands to the page.
     */
    public static void postPayResult(String result) {
        EventBusMessage message = new EventBusMessage();
        message.flag1 = "pay";
        message.flag2 = result;
        // Can be called from any thread. MainActivity's subscriber still runs on the main thread.
        EventBus.getDefault().post(message);
    }
}
