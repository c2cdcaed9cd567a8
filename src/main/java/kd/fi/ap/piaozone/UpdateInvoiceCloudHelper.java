/*
 * Links payable invoices to the accounting vouchers generated from them and records their sync
 * status. initArgs wraps each invoice in a VoucherRelation, follows conversion links to its
 * ap_finapbill target bills, then follows ai_daptracker rows from those bills to voucher ids, and
 * attaches the loaded gl_voucher rows to each relation. updateInvoice later takes the relations
 * flagged for update and sets matching ap_invoice rows to "hassynchro", but only when their stored
 * changesynstatustime still equals the one captured on the relation's invoice. genVoucher
 * delegates to a cloud implementation chosen by a config switch.
 */
package kd.fi.ap.piaozone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.ap.piaozone.page.AbstractInvoiceCloud;
import kd.fi.ap.piaozone.page.InvoiceCloud;
import kd.fi.ap.piaozone.page.InvoiceCloudXH;
import kd.fi.ap.vo.VoucherRelation;
import kd.fi.arapcommon.business.piaozone.info.InvoiceVO;
import kd.fi.arapcommon.helper.BOTPHelper;
import kd.fi.arapcommon.invcloud.CallCloudHelper;
import kd.fi.arapcommon.util.EmptyUtils;
import kd.fi.arapcommon.util.ErStdConfig;

/**
 * 已废弃
 *
 * @description 发票云操作-应付后台任务
 *
 */
@Deprecated
public class UpdateInvoiceCloudHelper {

    private static Log logger = LogFactory.getLog(UpdateInvoiceCloudHelper.class);

    /**
     * 更新发票云信息状态
     *
     * @param relations
     */
    public static void updateInvoice(List<VoucherRelation> relations) {
        // 查出所有将更新的发票
        Set<Long> allInvoiceIds = relations.stream().map(VoucherRelation::getInvoiceId).collect(Collectors.toSet());
        // An empty relation list gives an empty id set, so the method returns before any load or
        // save.
        if (EmptyUtils.isEmpty(allInvoiceIds)) {
            logger.info("UpdateInvoiceCloudHelp updateInvoice : allInvoiceIds is null .");
            return;
        }
        // Fresh copies of the invoices are read here, and these copies, not the relation's own
        // objects, are the ones changed and saved.
        DynamicObject[] allInvoiceBill = BusinessDataServiceHelper.load("ap_invoice",
                "synstatus,changesynstatustime", new QFilter[]{new QFilter("id", "in", allInvoiceIds)});
        //所有查出的发票单据
        Map<Long, DynamicObject> allInvoiceMap = Arrays.stream(allInvoiceBill)
                .collect(Collectors.toMap(e -> e.getLong("id"), e -> e));
        //需要更新状态的发票list
        List<DynamicObject> toSaveInvoices = new ArrayList<>(relations.size());
        for (VoucherRelation relation : relations) {
            // A null update flag counts as false, so only relations explicitly marked true are
            // considered.
            if (Boolean.TRUE.equals(relation.getUpdate())) {
                //需要更新状态的发票
                DynamicObject tempInvoice = relation.getInvoice();
                //需要更新状态的发票的状态时间 与查询出来的对应发票单据的状态时间一致
                //则表明 单据为查询的时候的修改状态时间
                //此时更新单据状态
                Date tempChangeTime = tempInvoice.getDate("changesynstatustime");
                // An invoice with no captured status-change time is never updated, because there
                // is nothing to compare against.
                if (EmptyUtils.isNotEmpty(tempChangeTime)) {
                    DynamicObject nowInvoice = allInvoiceMap.get(relation.getInvoiceId());
                    // The captured time must still equal the stored time, otherwise the status
                    // changed after the relation was built and the row is left alone. For example,
                    // 10:00 captured and 10:05 stored means no update. A null nowInvoice means the
                    // invoice did not load.
                    if (nowInvoice != null && tempChangeTime.equals(nowInvoice.get("changesynstatustime"))) {
                        nowInvoice.set("synstatus", "hassynchro");
                        toSaveInvoices.add(nowInvoice);
                    }
                }

            }
        }
        if (EmptyUtils.isNotEmpty(toSaveInvoices)) {
            // Only the fields loaded above are present on these rows, and only rows that passed
            // the time check are written.
            SaveServiceHelper.update(toSaveInvoices.toArray(new DynamicObject[0]));
            logger.info("UpdateInvoiceCloudHelp updateInvoice : update invoice bill synstatus success ");
        } else {
            logger.info("UpdateInvoiceCloudHelp updateInvoice : toSaveInvoices is null , not need to update invoice ");
        }
    }

    /**
     * 调云产生凭证关联发票云
     *
     * @param relation
     * @param operationResult
     */
    public static void genVoucher(VoucherRelation relation, OperationResult operationResult) {

        // Only the exact string "true" selects InvoiceCloudXH; any other value, including a
        // missing one, selects InvoiceCloud.
        AbstractInvoiceCloud invoiceCloud = "true".equals(ErStdConfig.get("invoicecloud.invoicecloudxh")) ? new InvoiceCloudXH() : new InvoiceCloud();
        invoiceCloud.genVoucher(relation, operationResult);
    }

    /**
     * 查询发票云状态
     *
     * @param dataEntities
     * @return
     */
    @Deprecated
    public static List<InvoiceVO> queryInvStatus(DynamicObject[] dataEntities) {
        // Each invoice id is mapped to an organisation serial string, which the cloud query uses
        // to look up status.
        Map<Long, String> invIdOrgSerialMap = InvoiceHelper.getOrgForSerialMap(dataEntities);
        return CallCloudHelper.queryCloudInvoice(invIdOrgSerialMap);
    }

    /**
     * 初始化业务参数
     *
     * @param invoiceBills
     * @return
     */
    public static List<VoucherRelation> initArgs(DynamicObject[] invoiceBills) {
        // One relation is built per input invoice in input order, while the id set removes
        // duplicates for the link lookup.
        List<VoucherRelation> voucherRelationList = new ArrayList<>(invoiceBills.length);
        Set<Long> allInvoiceIds = new HashSet<>(invoiceBills.length);
        for (DynamicObject invoiceBill : invoiceBills) {
            VoucherRelation relation = new VoucherRelation();
            Long invoiceId = invoiceBill.getLong("id");
            relation.setInvoiceId(invoiceId);
            relation.setInvoice(invoiceBill);
            voucherRelationList.add(relation);
            allInvoiceIds.add(invoiceId);
        }
        // 组装关联发票的应付单
        Map<Long, Set<Long>> targetBillIdMap = BOTPHelper.findDirtTargetBillIds("ap_invoice",
                allInvoiceIds.toArray(new Long[0]), "ap_finapbill", "ap_finapbill");
        // The union of every target payable bill id across all invoices, used to query the tracker
        // table once.
        Set<Long> allApBillIds = new HashSet<>(targetBillIdMap.size());
        for (VoucherRelation relation : voucherRelationList) {
            Long invoiceId = relation.getInvoiceId();
            Set<Long> apBillIds = targetBillIdMap.get(invoiceId);
            if (EmptyUtils.isNotEmpty(apBillIds)) {
                allApBillIds.addAll(apBillIds);
            }
            // billIds stays null for an invoice with no target bills, and the voucher loop below
            // skips such relations.
            relation.setBillIds(apBillIds);
        }
        // With no target bills, the relations are returned holding only invoice and bill data,
        // with no vouchers set.
        if (EmptyUtils.isEmpty(allApBillIds)) {
            logger.info("UpdateInvoiceCloudHelp initArgs : allApBillIds is null.");
            return voucherRelationList;
        }
        // 获取中间表数据
        DynamicObject[] dapTrackers = BusinessDataServiceHelper.load("ai_daptracker", "sourcebillid,voucherid",
                new QFilter[]{new QFilter("sourcebillid", "in", allApBillIds)});
        if (dapTrackers.length == 0) {
            logger.info(
                    "UpdateInvoiceCloudHelp initArgs : dapTrackers is null,don't have any voucher");
            return voucherRelationList;
        }
        Map<Long, Set<Long>> voucherRelationMap = new HashMap<>(dapTrackers.length);
        Set<Long> allVoucherId = new HashSet<>(dapTrackers.length);
        // Tracker rows are grouped by source bill, so a bill with several rows maps to all of its
        // voucher ids.
        for (DynamicObject dapTracker : dapTrackers) {
            Long sourceBillId = dapTracker.getLong("sourcebillid");
            Long voucherId = dapTracker.getLong("voucherid");
            Set<Long> voucherIds = voucherRelationMap.get(sourceBillId);
            if (voucherIds == null) {
                voucherIds = new HashSet<>(16);
            }
            voucherIds.add(voucherId);
            allVoucherId.add(voucherId);
            voucherRelationMap.put(sourceBillId, voucherIds);
        }
        // 获取所有的凭证
        DynamicObject[] voucherBills = BusinessDataServiceHelper.load("gl_voucher",
                "id,period,billno,bizdate,bookeddate", new QFilter[]{new QFilter("id", "in", allVoucherId)});
        Map<Long, DynamicObject> voucherMap = Arrays.stream(voucherBills)
                .collect(Collectors.toMap(e -> e.getLong("id"), e -> e));
        // 设置关联的凭证
        for (VoucherRelation relation : voucherRelationList) {
            Set<Long> billIds = relation.getBillIds();
            // Relations without bills keep their voucher fields unset rather than getting empty
            // ones.
            if (ObjectUtils.isEmpty(billIds)) {
                continue;
            }
            List<DynamicObject> voucherBillList = new ArrayList<>(billIds.size());
            // If two bills of one invoice share voucher 7, the vouchers array holds that voucher
            // twice while voucherIds holds {7} once.
            Set<Long> allVoucherIdInRelation = new HashSet<>(billIds.size());
            // 遍历关联单据ID
            for (Long billId : billIds) {
                Set<Long> voucherIds = voucherRelationMap.get(billId);
                if (EmptyUtils.isNotEmpty(voucherIds)) {
                    for (Long voucherId : voucherIds) {
                        voucherBillList.add(voucherMap.get(voucherId));
                    }
                    allVoucherIdInRelation.addAll(voucherIds);
                }
            }
            relation.setVoucherIds(allVoucherIdInRelation);
            relation.setVouchers(voucherBillList.toArray(new DynamicObject[0]));
        }
        logger.info("UpdateInvoiceCloudHelp initArgs : final voucherRelationList is " + voucherRelationList);
        return voucherRelationList;
    }

}
