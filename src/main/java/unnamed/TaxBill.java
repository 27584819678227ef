/*
 * Holds one property tax record and is Serializable, so it can travel in an Intent extra or a
 * Bundle. TaxListAdapter reads its fields by role in the row, not by name: note as the year, month
 * as the tax, status as the paid amount, year as the fine and receiptNo as the payment date.
 */
package unnamed;

import java.io.Serializable;

/**
 * One property tax (PBB) record; fields are named by the accessors the e-tax screens call.
 */
public class TaxBill implements Serializable {

    private String objectCode, taxpayerName, address, npwp, note, receiptNo;
    /**
     * The int fields are 0 until set, and TaxListAdapter shows 0 as "-" for the tax, paid amount
     * and fine.
     */
    private int month, year, status;

    public String getObjectCode() {
        return objectCode;
    }

    public void setObjectCode(String objectCode) {
        this.objectCode = objectCode;
    }

    public String getTaxpayerName() {
        return taxpayerName;
    }

    public void setTaxpayerName(String taxpayerName) {
        this.taxpayerName = taxpayerName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNpwp() {
        return npwp;
    }

    public void setNpwp(String npwp) {
        this.npwp = npwp;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
