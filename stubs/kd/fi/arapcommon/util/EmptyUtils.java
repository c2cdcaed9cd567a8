// Stand-in for the shared receivable/payable module.
package kd.fi.arapcommon.util;

import kd.bos.dataentity.utils.ObjectUtils;

public class EmptyUtils {

    public static boolean isEmpty(Object value) {
        return ObjectUtils.isEmpty(value);
    }

    public static boolean isNotEmpty(Object value) {
        return !ObjectUtils.isEmpty(value);
    }
}
