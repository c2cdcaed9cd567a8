// Stand-in for the invoice cloud server: what it holds, in memory, by serial number.
package kd.fi.arapcommon.invcloud;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.fi.arapcommon.business.piaozone.info.InvoiceVO;

public class CallCloudHelper {

    private static final Map<String, InvoiceVO> HELD = new HashMap<>();

    public static void saveInvoice(String serialNo, String billNo) {
        HELD.put(serialNo, new InvoiceVO(billNo, Collections.emptyList()));
    }

    public static boolean relateVoucher(String serialNo, List<String> voucherNos) {
        return HELD.computeIfPresent(serialNo, (serial, held) -> new InvoiceVO(held.getBillNo(), voucherNos)) != null;
    }

    public static boolean deleteInvoice(String serialNo) {
        return HELD.remove(serialNo) != null;
    }

    public static List<InvoiceVO> queryCloudInvoice(Map<Long, String> invIdSerialMap) {
        return invIdSerialMap.values().stream().map(HELD::get).filter(Objects::nonNull).collect(Collectors.toList());
    }
}
