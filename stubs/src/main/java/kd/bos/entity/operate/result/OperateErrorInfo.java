// Stand-in for the Cosmic platform's kd.bos.entity.operate.result.OperateErrorInfo, written from this project's calls.
package kd.bos.entity.operate.result;

/** The error of one row in an operation. */
public class OperateErrorInfo {
    private final Object pkValue;
    private final String message;

    public OperateErrorInfo(Object pkValue, String message) {
        this.pkValue = pkValue;
        this.message = message;
    }

    public Object getPkValue() {
        return pkValue;
    }

    public String getMessage() {
        return message;
    }
}
