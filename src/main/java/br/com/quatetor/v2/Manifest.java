/*
 * Holds the custom permission name string inside a nested permission class.
 */
package br.com.quatetor.v2;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="br.com.quatetor.v2.permission.C2D_MESSAGE";
    }
}
