/*
 * Carries out the invoice-cloud page operations: opening the invoice-selection form for a bill,
 * sending invoices to the cloud on save, removing them on delete, relating vouchers and querying
 * what the cloud holds. Every problem is reported through the caller's OperationResult via fail,
 * which clears the success flag and overwrites the message, so after several failures only the
 * last message remains. buildShowSelect fills parameter and returns this so the show call can be
 * chained. saveAndUpdateInv marks the invoices it sends as not synchronized, and genVoucher flags
 * a relation for a later status update only when the cloud accepted its vouchers.
 */
package kd.fi.ap.piaozone.page;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.fi.ap.piaozone.InvoiceHelper;
import kd.fi.ap.vo.VoucherRelation;
import kd.fi.arapcommon.business.piaozone.info.InvoiceVO;
import kd.fi.arapcommon.invcloud.CallCloudHelper;
import kd.fi.arapcommon.util.EmptyUtils;

/**
 * 发票云接口页面 - 发票选择、保存、删除与凭证关联
 */
public class InvoiceCloud extends AbstractInvoiceCloud {

    /** 未同步到发票云 */
    private static final String NOT_SYNCHRO = "nosynchro";

    /**
     * Message used when the cloud holds nothing under the serial number, both on delete and on
     * relating vouchers.
     */
    private static final String NOT_HELD = "is not in the invoice cloud.";

    @Override
    public AbstractInvoiceCloud buildShowSelect(AbstractFormPlugin plugin, DynamicObject invoice) {
        this.plugin = plugin;
        // 新单据还没有ID：取新的单据编号与ID
        if (invoice.getLong("id") == 0) {
            // An id of 0 means the bill has not been saved yet, so a new bill number and id are
            // written onto it before they are passed to the selection page.
            Tuple<String, Long> billNo = getBillNo();
            invoice.set("billno", billNo.item1);
            invoice.set("id", billNo.item2);
        }
        parameter.setFormId(INVOICE_PAGE_SELECT_INVOICE);
        parameter.setCustomParam("billno", invoice.getString("billno"));
        parameter.setCustomParam("billid", invoice.getLong("id"));
        return this;
    }

    @Override
    public AbstractInvoiceCloud buildShowSelectFirView(AbstractFormPlugin plugin, DynamicObject invoice,
            Collection<String> fieldKey, Long salerPk) {
        // This reuses the plain selection setup and then adds fieldKey and salerPk to the same
        // parameter.
        buildShowSelect(plugin, invoice);
        parameter.setCustomParam("fieldKey", fieldKey);
        parameter.setCustomParam("salerPk", salerPk);
        return this;
    }

    @Override
    public void saveAndUpdateInv(OperationResult operationResult, BeginOperationTransactionArgs args) {
        for (DynamicObject invoice : args.getDataEntities()) {
            String serialNo = invoice.getString("serialno");
            // An invoice without a serial number is reported and skipped: it is not sent and its
            // synstatus is left as it was, while the rest of the batch still runs.
            if (EmptyUtils.isEmpty(serialNo)) {
                fail(operationResult, invoice, "has no serialno.");
                continue;
            }
            CallCloudHelper.saveInvoice(serialNo, invoice.getString("billno"));
            // Only the in-memory invoice is changed here; it is saved later by whoever owns the
            // transaction.
            invoice.set("synstatus", NOT_SYNCHRO);
            invoice.set("changesynstatustime", new Date());
        }
    }

    @Override
    public void deleteInvRelation(OperationResult operationResult, BeginOperationTransactionArgs args) {
        for (DynamicObject invoice : args.getDataEntities()) {
            // deleteInvoice returning false means the cloud did not hold this serial number. That
            // is reported, and the loop goes on with the next invoice.
            if (!CallCloudHelper.deleteInvoice(invoice.getString("serialno"))) {
                fail(operationResult, invoice, NOT_HELD);
            }
        }
    }

    @Override
    public void genVoucher(VoucherRelation relation, OperationResult operationResult) {
        // 没有关联凭证的发票不发送，也不更新状态
        if (EmptyUtils.isEmpty(relation.getVoucherIds())) {
            // update is left untouched here, so for an invoice without vouchers it stays null.
            return;
        }
        // This relies on vouchers being set whenever voucherIds is not empty. Duplicate numbers
        // are dropped in first-seen order, so V-001, V-002, V-001 is sent as [V-001, V-002].
        List<String> voucherNos = Arrays.stream(relation.getVouchers()).map(voucher -> voucher.getString("billno"))
                .distinct().collect(Collectors.toList());
        DynamicObject invoice = relation.getInvoice();
        // update becomes true only when the cloud accepted the voucher numbers; on failure it
        // keeps its previous value.
        if (CallCloudHelper.relateVoucher(invoice.getString("serialno"), voucherNos)) {
            relation.setUpdate(true);
        } else {
            fail(operationResult, invoice, NOT_HELD);
        }
    }

    @Override
    public List<InvoiceVO> queryInvStatus(DynamicObject[] dataEntities) {
        // The id-to-serial map keeps invoice order, so the query receives the serial numbers in
        // the order of dataEntities.
        return CallCloudHelper.queryCloudInvoice(InvoiceHelper.getOrgForSerialMap(dataEntities));
    }

    private static void fail(OperationResult operationResult, DynamicObject invoice, String reason) {
        // Each call overwrites the message, for example "Invoice FP-002 has no serialno.", so a
        // later failure in the same result hides an earlier one.
        operationResult.setSuccess(false);
        operationResult.setMessage("Invoice " + invoice.getString("billno") + " " + reason);
    }
}
