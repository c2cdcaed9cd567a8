/*
 * Checks InvoiceCloud and UpdateInvoiceCloudHelper using rows built by InvoiceCloudExample's
 * builders. Saved rows and the cloud's holdings live in static maps shared by every test. Each
 * test therefore uses its own bill-number prefix to keep ids and serial numbers apart.
 * invoices(prefix) gives an unsaved pair, PREFIX-A and PREFIX-B, with serial numbers SNPREFIX-A
 * and SNPREFIX-B.
 */
package kd.fi.ap.piaozone;

import static java.util.Arrays.asList;
import static kd.fi.ap.example.InvoiceCloudExample.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.ap.piaozone.page.InvoiceCloud;
import kd.fi.ap.vo.VoucherRelation;

public class InvoiceCloudTest {

    /**
     * JUnit 4 creates a new instance for each test method, so every test starts with a fresh
     * InvoiceCloud and a result whose success flag is true.
     */
    private final InvoiceCloud cloud = new InvoiceCloud();
    private final OperationResult result = new OperationResult();

    @Test
    public void initArgsLinksPayableBillsAndVouchers() {
        DynamicObject[] invoices = invoices("INIT");
        long[] vouchers = {voucher("INIT-V1"), voucher("INIT-V2")};
        // Invoice A gets one payable linking both vouchers and one without any, while B gets
        // nothing.
        Set<Long> payables = new HashSet<>(asList(payable(invoices[0], vouchers), payable(invoices[0])));
        List<VoucherRelation> relations = UpdateInvoiceCloudHelper.initArgs(invoices);
        assertEquals(payables, relations.get(0).getBillIds());
        assertEquals(new HashSet<>(asList(vouchers[0], vouchers[1])), relations.get(0).getVoucherIds());
        // The test expects B, which has no payable bill, to end up without voucher rows.
        assertNull(relations.get(1).getVouchers());
    }

    @Test
    public void genVoucherSendsVoucherNumbersOrFails() {
        DynamicObject[] invoices = invoices("GEN");
        // Only A is sent to the cloud, so relating vouchers for B must fail later.
        cloud.saveAndUpdateInv(result, args(invoices[0]));
        payable(invoices[0], voucher("GEN-V1"));
        payable(invoices[1], voucher("GEN-V2"));
        List<VoucherRelation> relations = UpdateInvoiceCloudHelper.initArgs(invoices);
        UpdateInvoiceCloudHelper.genVoucher(relations.get(0), result);
        // This unboxes getUpdate, so a null there would throw rather than fail the assertion.
        assertTrue(result.isSuccess() && relations.get(0).getUpdate());
        // The expected text follows InvoiceVO.toString: the bill number, a space, then the
        // voucher-number list.
        assertEquals("[GEN-A [GEN-V1]]", cloud.queryInvStatus(invoices).toString());
        UpdateInvoiceCloudHelper.genVoucher(relations.get(1), result);
        assertTrue(result.getMessage().contains("GEN-B") && !result.isSuccess());
        // B was never held, so its update flag is expected to stay null after the failure.
        assertNull(relations.get(1).getUpdate());
    }

    @Test
    public void updateInvoiceSavesOnlyUnchangedInvoices() {
        DynamicObject[] invoices = invoices("UPD");
        // Both invoices get nosynchro and a timestamp, and the next line stores copies of them.
        cloud.saveAndUpdateInv(result, args(invoices));
        SaveServiceHelper.update(invoices);
        List<VoucherRelation> relations = UpdateInvoiceCloudHelper.initArgs(invoices);
        // Every relation is forced to need an update, so only the timestamp check can tell them
        // apart.
        relations.forEach(relation -> relation.setUpdate(true));
        // 读出后单据状态又被修改过
        invoices[1].set("changesynstatustime", new Date(0));
        // The store holds copies, so B's in-memory time now differs from its saved one while A
        // still matches; the test expects only A to become hassynchro.
        UpdateInvoiceCloudHelper.updateInvoice(relations);
        assertEquals("hassynchro", synStatus(invoices[0]));
        assertEquals("nosynchro", synStatus(invoices[1]));
    }

    @Test
    public void queryInvStatusAnswersForHeldBills() {
        DynamicObject[] invoices = invoices("QRY");
        cloud.saveAndUpdateInv(result, args(invoices[0]));
        // Only A was sent, so the expected result is one entry with an empty voucher list.
        assertEquals("[QRY-A []]", UpdateInvoiceCloudHelper.queryInvStatus(invoices).toString());
    }

    @Test
    public void buildShowSelectShowsTheSelectionPage() {
        List<FormShowParameter> shown = new ArrayList<>();
        AbstractFormPlugin plugin = new AbstractFormPlugin();
        // The view is a lambda that records every parameter it is asked to show, in order.
        plugin.setView(shown::add);
        DynamicObject newBill = new DynamicObject("ap_invoice");
        // newBill has no id yet, so buildShowSelect assigns the bill number and id used in the
        // assertions below.
        cloud.buildShowSelect(plugin, newBill).showSelectInvoice();
        long id = newBill.getLong("id");
        assertEquals("selectInvoice", shown.get(0).getFormId());
        // The test expects the new bill number to be "ap_invoice_" followed by the assigned id.
        assertEquals("ap_invoice_" + id, shown.get(0).getCustomParam("billno"));
        assertEquals(id, shown.get(0).getCustomParam("billid"));
        // newBill now has an id, so this second instance reuses it and only adds fieldKey and
        // salerPk.
        new InvoiceCloud().buildShowSelectFirView(plugin, newBill, asList("amount"), 7L).showSelectInvoice();
        assertEquals(asList("amount"), shown.get(1).getCustomParam("fieldKey"));
        assertEquals(7L, shown.get(1).getCustomParam("salerPk"));
    }

    @Test
    public void saveAndUpdateInvSendsBillsWithSerialNumbers() {
        DynamicObject[] invoices = invoices("SAVE");
        // With B's serial number empty, B must be reported while A is still sent.
        invoices[1].set("serialno", "");
        cloud.saveAndUpdateInv(result, args(invoices));
        assertEquals("nosynchro", invoices[0].getString("synstatus"));
        assertNotNull(invoices[0].getDate("changesynstatustime"));
        assertEquals("[SAVE-A []]", cloud.queryInvStatus(invoices).toString());
        // A is marked nosynchro and held by the cloud, while B is named in the failure message.
        assertTrue(result.getMessage().contains("SAVE-B") && !result.isSuccess());
    }

    @Test
    public void deleteInvRelationDropsHeldBillsOrFails() {
        DynamicObject[] invoices = invoices("DEL");
        cloud.saveAndUpdateInv(result, args(invoices));
        // Deleting A leaves only B in the cloud's answer.
        cloud.deleteInvRelation(result, args(invoices[0]));
        assertEquals("[DEL-B []]", cloud.queryInvStatus(invoices).toString());
        cloud.deleteInvRelation(result, args(invoices));
        // Deleting both again fails on A, which is already gone, while B is removed without error,
        // so the message names DEL-A.
        assertTrue(result.getMessage().contains("DEL-A") && !result.isSuccess());
    }

    private static DynamicObject[] invoices(String prefix) {
        // The rows are built but not saved.
        return new DynamicObject[]{invoice(prefix + "-A"), invoice(prefix + "-B")};
    }

    private static BeginOperationTransactionArgs args(DynamicObject... invoices) {
        return new BeginOperationTransactionArgs(invoices);
    }
}
