/*
 * Declares the permission name string this package uses for cloud-to-device messages.
 */
package com.norrador.seMagazineApp61;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.norrador.seMagazineApp61.permission.C2D_MESSAGE";
    }
}
