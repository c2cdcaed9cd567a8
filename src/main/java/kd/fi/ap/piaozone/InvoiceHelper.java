/*
 * Maps each invoice id to its serial number for the cloud query made by
 * InvoiceCloud.queryInvStatus.
 */
package kd.fi.ap.piaozone;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 发票工具
 */
public class InvoiceHelper {

    /**
     * 发票ID与发票流水号的对应
     */
    public static Map<Long, String> getOrgForSerialMap(DynamicObject[] invoices) {
        // LinkedHashMap keeps the order of the input array; a repeated id keeps its first position
        // but takes the last serial number.
        Map<Long, String> invIdSerialMap = new LinkedHashMap<>();
        for (DynamicObject invoice : invoices) {
            invIdSerialMap.put(invoice.getLong("id"), invoice.getString("serialno"));
        }
        return invIdSerialMap;
    }
}
