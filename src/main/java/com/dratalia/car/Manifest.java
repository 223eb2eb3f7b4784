/*
 * Declares a single permission-name string constant for this application's package.
 */
package com.dratalia.car;

public final class Manifest {
	public static final class permission {
		public static final String car = "getui.permission.GetuiService.com.dratalia.car";
	}
}
