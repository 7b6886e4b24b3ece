/*
 * Exposes one permission name string as a compile-time constant.
 */
package dorrinor.app.gifnewyearcolletion;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "dorrinor.app.goodnightgif.permission.C2D_MESSAGE";
    }
}
