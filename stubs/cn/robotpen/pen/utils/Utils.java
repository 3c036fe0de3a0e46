package cn.robotpen.pen.utils;

/**
 * Stand-in for the pen SDK's utilities.
 */
public class Utils {

    /** A pen reports its MAC address byte-reversed: "01:02:03" reads "03:02:01". */
    public static String reverseMac(String mac) {
        String[] parts = mac.split(":");
        StringBuilder out = new StringBuilder();
        for (int i = parts.length - 1; i >= 0; i--) {
            out.append(parts[i]).append(i > 0 ? ":" : "");
        }
        return out.toString();
    }
}
