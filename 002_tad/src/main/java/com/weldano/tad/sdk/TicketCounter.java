package com.weldano.tad.sdk;

import java.util.ArrayList;

class TicketCounter {
	private static final TicketCounter counter = new TicketCounter();
	
	private ArrayList<AdPopupView.PopupType> tickets;
	
	private TicketCounter() {
		tickets = new ArrayList<AdPopupView.PopupType>();
	}
	
	public static final TicketCounter getInstance() {
		return counter;
	}
	
	public boolean tryToTakeTicket(AdPopupView.PopupType type) {
		AdLog.println(new StringBuilder("*Try To Take An Ticket:")
								.append(type).toString());
		if (tickets.contains(type)) {
			return false;
		}
		tickets.add(type);
		
		return true;
	}
	
	public void releaseTicket(AdPopupView.PopupType type) {
		if (type == null) {
			return;
		}
		AdLog.println(new StringBuilder("*Release Ticket:")
							.append(type).toString());
		
		if(tickets.contains(type)) {
			tickets.remove(type);
		}
	}
}
