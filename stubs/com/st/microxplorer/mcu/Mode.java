// Stand-in for STM32CubeMX (com.st.microxplorer.mcu): a mode of an IP, as its Mode file defines it, and whether it is set.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

public class Mode {
	private final String internalName;
	private final String name;
	private final Mode parentMode;
	private final List<Mode> subModes = new ArrayList<>();
	private boolean visible = false;

	/** A mode without a user name is shown under its internal name. */
	Mode(String internalName, String userName, Mode parentMode) {
		this.internalName = internalName;
		this.name = userName.isEmpty() ? internalName : userName;
		this.parentMode = parentMode;
		if (parentMode != null) {
			parentMode.subModes.add(this);
		}
	}

	public String getName() {
		return name;
	}

	public String getInternalName() {
		return internalName;
	}

	public boolean isFatherMode() {
		return !subModes.isEmpty();
	}

	public Mode getSubMode(String subModeName) {
		for (Mode subMode : subModes) {
			if (subMode.name.equals(subModeName)) {
				return subMode;
			}
		}
		return null;
	}

	public Mode getParentMode() {
		return parentMode;
	}

	List<Mode> getSubModes() {
		return subModes;
	}

	/** A visible mode is set in the project's configuration. */
	public void setModeVisible(boolean visible) {
		this.visible = visible;
	}

	boolean isVisible() {
		return visible;
	}

	public void disable() {
		visible = false;
	}

	public void disableAll() {
		disable();
		for (Mode subMode : subModes) {
			subMode.disableAll();
		}
	}
}
