// Stand-in for the hrdbs module's kd.hdtc.hrdbs.common.exception.HDTCBizException, written from this project's calls.
package kd.hdtc.hrdbs.common.exception;

public class HDTCBizException extends RuntimeException {
    public HDTCBizException(String message) {
        super(message);
    }
}
