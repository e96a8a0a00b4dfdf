/*
 * Holds the permission name string used for cloud-to-device messaging.
 */
package com.norrador.updatedexpose;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.norrador.seMagazineAkzeptaLeverkusen.permission.C2D_MESSAGE";
    }
}
