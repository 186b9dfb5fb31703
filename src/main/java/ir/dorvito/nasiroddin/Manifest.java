/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package ir.dorvito.nasiroddin;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "ir.dorvito.nasiroddin.permission.C2D_MESSAGE";
    }
}
