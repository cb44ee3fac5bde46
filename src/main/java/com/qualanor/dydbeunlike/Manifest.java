/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.qualanor.dydbeunlike;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.qualanor.dydbeunlike.permission.C2D_MESSAGE";
    }
}
