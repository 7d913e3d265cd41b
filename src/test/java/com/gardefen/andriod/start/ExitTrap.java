/*
 * Installed as the JVM security manager, ExitTrap turns System.exit into an Exit exception that
 * carries the status, and checkPermission allows everything else. arm and disarm must bracket the
 * call in a finally block, as backAsksAndExits does.
 */
package com.gardefen.andriod.start;

import java.security.Permission;

/** Turns the app's System.exit (backHome) into an exception, so the test JVM stays up. */
@SuppressWarnings("removal")
class ExitTrap extends SecurityManager {

	static class Exit extends SecurityException {
		final int status;

		Exit(int status) {
			super("System.exit(" + status + ")");
			this.status = status;
		}
	}

	static void arm() {
		System.setSecurityManager(new ExitTrap());
	}

	static void disarm() {
		System.setSecurityManager(null);
	}

	@Override
	public void checkExit(int status) {
		throw new Exit(status);
	}

	@Override
	public void checkPermission(Permission perm) {
	}
}
