// Stand-in for the shared receivable/payable module.
package kd.fi.arapcommon.business.piaozone.info;

import java.util.List;

public class InvoiceVO {

    private final String billNo;
    private final List<String> voucherNos;

    public InvoiceVO(String billNo, List<String> voucherNos) {
        this.billNo = billNo;
        this.voucherNos = voucherNos;
    }

    public String getBillNo() {
        return billNo;
    }

    @Override
    public String toString() {
        return billNo + " " + voucherNos;
    }
}
