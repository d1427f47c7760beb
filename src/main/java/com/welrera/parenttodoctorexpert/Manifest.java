package com.welrera.parenttodoctorexpert;

/**
 * Holds the JPush message permission name, built from the app package.
 */
public final class Manifest {
	public static final class permission {
		/**
		 * Allows an application to receive push messages from JPush Server.
		 */
		public static final String JPUSH_MESSAGE = "com.welrera.parenttodoctorexpert.permission.JPUSH_MESSAGE";
	}
}
