package kd.fi.ap.piaozone.page;

/**
 * 发票云接口页面 - 按设置 invoicecloud.invoicecloudxh 选用，与 InvoiceCloud 相同
 */
public class InvoiceCloudXH extends InvoiceCloud {
}
