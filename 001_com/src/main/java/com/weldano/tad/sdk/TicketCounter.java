/*
 * Tracks which popup types are currently open: takeTicket adds a type only when it is absent and
 * reports success, and releaseTicket removes it again.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.activity.PopupType;

import java.util.ArrayList;

public class TicketCounter
{

    public TicketCounter()
    {
        tickets = new ArrayList();
    }

    public boolean takeTicket(PopupType type)
    {
        Logger.debug((new StringBuilder("*Try To Take An Ticket:")).append(type).toString());
        // A duplicate request fails, so at most one ticket per type exists.
        if (tickets.contains(type))
        {
            return false;
        } else
        {
            tickets.add(type);
            return true;
        }
    }

    public void releaseTicket(PopupType type)
    {
        // A null type, as when a popup never got its type, is ignored.
        if (type == null)
            return;
        Logger.debug((new StringBuilder("*Release Ticket:")).append(type).toString());
        if (tickets.contains(type))
            tickets.remove(type);
    }

    private ArrayList tickets;
}
