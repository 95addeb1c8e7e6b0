/*
 * Holds the app's custom permission name as a constant string.
 */
package com.galrorix.avitonotify;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.galrorix.avitonotify.permission.C2D_MESSAGE";
    }
}
