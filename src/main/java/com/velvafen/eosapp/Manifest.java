/*
 * Holds the app's custom message permission name as a string constant.
 */
package com.velvafen.eosapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.velvafen.eosapp.permission.C2D_MESSAGE";
    }
}
