// Stand-in for the Cosmic platform's kd.bos.exception.KDBizException, written from this project's calls.
package kd.bos.exception;

/** A business error shown to the user. */
public class KDBizException extends RuntimeException {
    public KDBizException(String message) {
        super(message);
    }
}
