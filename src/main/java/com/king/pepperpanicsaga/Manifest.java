/*
 * String constants naming two custom permissions, so code can refer to them without repeating
 * literals.
 */
package com.king.pepperpanicsaga;

public final class Manifest {
	 public static final class permission {
		 public static final String C2D_MESSAGE ="com.king.pepperpanicsaga.permission.C2D_MESSAGE";
		 public static final String ACCESS = "com.king.cross.kingapp.provider.ACCESS";
	 }
}
