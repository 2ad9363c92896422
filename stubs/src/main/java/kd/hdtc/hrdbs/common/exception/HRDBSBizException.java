// Stand-in for the hrdbs module's kd.hdtc.hrdbs.common.exception.HRDBSBizException, written from this project's calls.
package kd.hdtc.hrdbs.common.exception;

public class HRDBSBizException extends RuntimeException {
    public HRDBSBizException(String message) {
        super(message);
    }
}
