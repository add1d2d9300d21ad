// Stand-in for STM32CubeMX (com.st.microxplorer.mcu): a middleware IP, with the state of its migration to another version.
package com.st.microxplorer.mcu;

public class Middleware extends IP {
	public enum MigrationState {
		NONE, SOURCE, DESTINATION, SUCCESS, FAILED, TO_BE_ADDED, TO_BE_REMOVED
	}

	private MigrationState migrationState = MigrationState.NONE;

	Middleware(String name) {
		super(name);
	}

	public MigrationState getMigrationState() {
		return migrationState;
	}

	public void setMigrationState(MigrationState state) {
		migrationState = state;
	}
}
