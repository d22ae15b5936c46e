/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package tb.sooryagangarajk.com.lanchat;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "tb.sooryagangarajk.com.lanchat.permission.C2D_MESSAGE";
    }
}
