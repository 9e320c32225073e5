/*
 * Tracks which popup types currently hold a ticket, allowing at most one ticket per PopupType.
 * takeTicket returns false for a type already held, and true after recording a new one.
 * releaseTicket frees a type so it can be taken again.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.activity.PopupType;

import java.util.ArrayList;

public class TicketPool {
    private ArrayList tickets = new ArrayList();

    public boolean takeTicket(PopupType paramPopupType) {
        TadLog.logInfo("*Try To Take An Ticket:" + paramPopupType);

        if (this.tickets.contains(paramPopupType)) {
            return false;
        }
        this.tickets.add(paramPopupType);
        return true;
    }

    /**
     * null is ignored, and releasing a type that holds no ticket does nothing.
     */
    public void releaseTicket(PopupType paramPopupType) {
        if (paramPopupType == null) {
            return;
        }
        TadLog.logInfo("*Release Ticket:" + paramPopupType);

        if (this.tickets.contains(paramPopupType))
            this.tickets.remove(paramPopupType);
    }
}
