/*
 * Base type for invoice-cloud page handlers: subclasses supply the selection-page builders,
 * relation save and delete, voucher generation and status query. showSelectInvoice opens the
 * shared parameter through the stored plugin's view, so plugin must be set and parameter prepared
 * first; the builder methods, which return this type, are where a subclass can do both before the
 * call.
 */
package kd.fi.ap.piaozone.page;

import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.ORM;
import kd.fi.ap.vo.VoucherRelation;
import kd.fi.arapcommon.business.piaozone.info.InvoiceVO;

/**
 * 已废弃
 * 发票云接口页面 - 发票选择
 */
@Deprecated
public abstract class AbstractInvoiceCloud {


    /**
     * Null until a subclass assigns it; showSelectInvoice dereferences it.
     */
    protected AbstractFormPlugin plugin;

    /**
     * Final, so builders configure this single instance instead of replacing it.
     */
    protected final FormShowParameter parameter = new FormShowParameter();
    /**
     * 发票选择
     */
    protected static final String INVOICE_PAGE_SELECT_INVOICE = "selectInvoice";


    /**
     * 发票云- 发票选择
     *
     * @param plugin
     * @param invoice
     */
    @Deprecated
    public abstract AbstractInvoiceCloud buildShowSelect(AbstractFormPlugin plugin, DynamicObject invoice);

    /**
     * 发票云- 发票选择  选中的发票
     *
     * @param plugin
     * @param invoice  选中的发票
     * @param fieldKey
     * @param salerPk
     */
    @Deprecated
    public abstract AbstractInvoiceCloud buildShowSelectFirView(AbstractFormPlugin plugin, DynamicObject invoice, Collection<String> fieldKey, Long salerPk);

    /**
     * 调云保存更新发票状态
     *
     * @param operationResult
     * @param args
     */
    @Deprecated
    public abstract void saveAndUpdateInv(OperationResult operationResult, BeginOperationTransactionArgs args);


    public void showSelectInvoice() {

        this.plugin.getView().showForm(this.parameter);
    }

    /**
     * 发票云- 发票选择 删除关联渲染的所有数据
     */
    @Deprecated
    public abstract void deleteInvRelation(OperationResult operationResult, BeginOperationTransactionArgs args);

    /**
     * 调云产生凭证关联发票云
     *
     * @param relation
     * @param operationResult
     */
    @Deprecated
    public abstract void genVoucher(VoucherRelation relation, OperationResult operationResult);

    /**
     * 查询发票云状态
     *
     * @param dataEntities
     * @return
     */
    @Deprecated
    public abstract List<InvoiceVO> queryInvStatus(DynamicObject[] dataEntities);


    /**
     * A new id is generated for ap_invoice and the bill number is derived from it, for example id
     * 123 gives "ap_invoice_123", and both are returned together.
     */
    protected Tuple<String, Long> getBillNo() {
        long billId = ORM.create().genLongId("ap_invoice");
        String billNo = "ap_invoice_" + billId;
        return Tuple.create(billNo, billId);
    }
}
