/*
 * Runs the payable invoice-cloud flow once and prints the outcome. Three invoices are sent to the
 * cloud and saved, and payable bills with voucher link rows are saved for the first two. Relations
 * are then built, their vouchers sent and the invoice statuses updated. The public static builders
 * are also imported by the tests. Each row gets a fresh id from row, and save stores the row and
 * returns that id.
 */
package kd.fi.ap.example;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.ap.piaozone.UpdateInvoiceCloudHelper;
import kd.fi.ap.piaozone.page.InvoiceCloud;
import kd.fi.ap.vo.VoucherRelation;

/**
 * 示例：扮演宿主平台，保存发票后运行应付后台任务
 */
public class InvoiceCloudExample {

    public static void main(String[] args) {
        DynamicObject[] invoices = {invoice("FP-001"), invoice("FP-002"), invoice("FP-003")};
        // This must come before the update on the next line, because the synstatus and the time it
        // sets exist only on these objects until they are saved.
        new InvoiceCloud().saveAndUpdateInv(new OperationResult(), new BeginOperationTransactionArgs(invoices));
        SaveServiceHelper.update(invoices);
        // FP-001 gets two payable bills linking three vouchers, FP-002 gets one bill with one
        // voucher, and FP-003 gets none, so the run also covers an invoice without vouchers.
        payable(invoices[0], voucher("V-001"), voucher("V-002"));
        payable(invoices[0], voucher("V-003"));
        payable(invoices[1], voucher("V-004"));
        List<VoucherRelation> relations = UpdateInvoiceCloudHelper.initArgs(invoices);
        OperationResult result = new OperationResult();
        // One OperationResult collects the outcome of every relation and is only read after the
        // loop.
        relations.forEach(relation -> UpdateInvoiceCloudHelper.genVoucher(relation, result));
        UpdateInvoiceCloudHelper.updateInvoice(relations);
        relations.forEach(relation -> System.out.println(relation.getInvoice().getString("billno") + ": voucher ids "
                + relation.getVoucherIds() + ", synstatus " + synStatus(relation.getInvoice())));
        System.out.println("genVoucher success " + result.isSuccess() + ", cloud "
                + UpdateInvoiceCloudHelper.queryInvStatus(invoices));
    }

    /** 新发票，流水号为 SN 加单据编号 */
    public static DynamicObject invoice(String billNo) {
        // This only builds the row and does not save it; bill number FP-001 gets serial number
        // SNFP-001.
        return row("ap_invoice", "billno", billNo, "serialno", "SN" + billNo);
    }

    /** 保存一张凭证，返回其ID */
    public static long voucher(String billNo) {
        return save(row("gl_voucher", "billno", billNo));
    }

    /** 保存由发票生成的应付单及其凭证的中间表数据，返回应付单ID */
    public static long payable(DynamicObject invoice, long... voucherIds) {
        // The payable points back to the invoice through sourcebillid. Each voucher id then adds
        // one ai_daptracker row whose sourcebillid is the payable id, so with no voucher ids only
        // the payable itself is saved.
        long payableId = save(row("ap_finapbill", "sourcebillid", invoice.getLong("id")));
        for (long voucherId : voucherIds) {
            save(row("ai_daptracker", "sourcebillid", payableId, "voucherid", voucherId));
        }
        return payableId;
    }

    /** 保存后的发票同步状态 */
    public static String synStatus(DynamicObject invoice) {
        // This reads the saved row, not the object passed in, and takes element 0. The invoice
        // must therefore have been saved first, or the empty result throws
        // ArrayIndexOutOfBoundsException.
        return BusinessDataServiceHelper.load("ap_invoice", "synstatus",
                new QFilter[]{new QFilter("id", "=", invoice.getLong("id"))})[0].getString("synstatus");
    }

    private static DynamicObject row(String entityName, Object... fields) {
        DynamicObject row = new DynamicObject(entityName);
        row.set("id", ORM.create().genLongId(entityName));
        // fields holds name and value pairs, so its length must be even; an odd length makes
        // fields[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            row.set((String) fields[i], fields[i + 1]);
        }
        return row;
    }

    private static long save(DynamicObject row) {
        SaveServiceHelper.update(new DynamicObject[]{row});
        // row already set this id, so the stored copy and the returned id always match.
        return row.getLong("id");
    }
}
