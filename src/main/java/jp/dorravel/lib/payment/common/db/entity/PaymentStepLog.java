/*
 * Stores one step of a payment flow as a log row: a message plus the class, method and line taken
 * from SourceInfo, with a generated id. PaymentStepLogModel only inserts and reads these rows and
 * never updates them.
 */
package jp.dorravel.lib.payment.common.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import jp.dorravel.lib.payment.common.SourceInfo;

@DatabaseTable
public class PaymentStepLog extends JsonEntity {

    public PaymentStepLog() {
    }

    @Expose
    @DatabaseField(columnName = "message")
    private String message;

    @Expose
    @DatabaseField(columnName = "line")
    private Integer line;

    /**
     * Stored in the "class" column and named "class" in JSON; the field cannot use that name
     * because it is a Java keyword.
     */
    @Expose
    @SerializedName("class")
    @DatabaseField(columnName = "class")
    private String clazz;

    @Expose
    @DatabaseField(columnName = "method")
    private String method;

    @Override
    public String getIdColumnName() {
        return "id";
    }

    @Override
    public Object getIdValue() {
        return getId();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLine(Integer line) {
        this.line = line;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * The source location comes from a SourceInfo built with skip + 1; createdAt is set here to
     * the current time, which matches the field's default.
     */
    public static PaymentStepLog create(String message, int skip) {
        PaymentStepLog stepLog = new PaymentStepLog();
        stepLog.setCreatedAt(new Date());
        SourceInfo sourceInfo = new SourceInfo(skip + 1);
        stepLog.setClazz(sourceInfo.getClassName());
        stepLog.setMethod(sourceInfo.getMethodName());
        stepLog.setLine(sourceInfo.getLineNumber());
        stepLog.setMessage(message);
        return stepLog;
    }
}
