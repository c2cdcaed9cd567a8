// Stand-in for the shared receivable/payable module.
package kd.fi.arapcommon.util;

public class ErStdConfig {

    public static String get(String key) {
        return System.getProperty(key);
    }
}
