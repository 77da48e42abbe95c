package com.daldeno.pixiegame.game.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that turns every received intent into a call on a single listener, ignoring
 * the intent contents.
 */
public class ListenerReceiver extends BroadcastReceiver {

	public static interface Listener {
		public void onTriggered();
	}

	/** Listener notified on each received broadcast. */
	private final Listener listener;

	/**
	 * Constructor.
	 * 
	 * @param listener
	 *            Listener to notify, may be null.
	 */
	public ListenerReceiver(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Forwards the received broadcast to the listener, if there is one.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null)
			listener.onTriggered();
	}

}
