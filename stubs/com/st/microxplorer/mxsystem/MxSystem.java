// Stand-in for STM32CubeMX (com.st.microxplorer.mxsystem): the host's project state and event bus.
package com.st.microxplorer.mxsystem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.st.microxplorer.mcu.Mcu;

public class MxSystem {
	private static final MxSystem MX_SYSTEM = new MxSystem();
	private static Mcu mcu = null;

	private final List<PropertyChangeListener> listeners = new CopyOnWriteArrayList<>();

	public static MxSystem getMxSystem() {
		return MX_SYSTEM;
	}

	/** The MCU of the open project, null when no project is open. */
	public static Mcu getMxMcu() {
		return mcu;
	}

	public static void setMxMcu(Mcu projectMcu) {
		mcu = projectMcu;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.add(listener);
	}

	/** Sends the event to every listener, even when the old and new values are equal. */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		PropertyChangeEvent event = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
		for (PropertyChangeListener listener : listeners) {
			listener.propertyChange(event);
		}
	}
}
