/*
 * Holds one invoice's links for the voucher step: the invoice row and its id, the payable bill
 * ids, the voucher ids and voucher rows, and the update flag. Every field stays null until its
 * setter is called. InvoiceCloud.genVoucher reads the invoice, voucherIds and vouchers from it,
 * and sets update to true only when the cloud accepted the vouchers.
 */
package kd.fi.ap.vo;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 发票与应付单、凭证的关联
 */
public class VoucherRelation {

    private Long invoiceId;
    private DynamicObject invoice;
    /**
     * Ids of payable bills generated from the invoice; being a Set, a bill is counted once.
     */
    private Set<Long> billIds;
    /**
     * When this is null or empty, genVoucher sends nothing for the invoice.
     */
    private Set<Long> voucherIds;
    /**
     * Voucher rows whose billno values are sent to the cloud; they must be present whenever
     * voucherIds is not empty.
     */
    private DynamicObject[] vouchers;
    /** 是否需要更新发票状态 */
    private Boolean update;

    public Long getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(Long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public DynamicObject getInvoice() {
        return invoice;
    }

    public void setInvoice(DynamicObject invoice) {
        this.invoice = invoice;
    }

    /**
     * This returns a boxed Boolean that may be null, so unboxing it directly, as in a bare if
     * test, throws NullPointerException.
     */
    public Boolean getUpdate() {
        return update;
    }

    public void setUpdate(Boolean update) {
        this.update = update;
    }

    public Set<Long> getBillIds() {
        return billIds;
    }

    public void setBillIds(Set<Long> billIds) {
        this.billIds = billIds;
    }

    public Set<Long> getVoucherIds() {
        return voucherIds;
    }

    public void setVoucherIds(Set<Long> voucherIds) {
        this.voucherIds = voucherIds;
    }

    public DynamicObject[] getVouchers() {
        return vouchers;
    }

    public void setVouchers(DynamicObject[] vouchers) {
        this.vouchers = vouchers;
    }
}
