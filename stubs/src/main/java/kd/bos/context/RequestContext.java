// Stand-in for the Cosmic platform's kd.bos.context.RequestContext, written from this project's calls.
package kd.bos.context;

import kd.bos.lang.Lang;

/** The request of the current thread: user and language; a test may set the user. */
public class RequestContext {
    private static final ThreadLocal<RequestContext> CURRENT = ThreadLocal.withInitial(RequestContext::new);
    private long currUserId = 1L;
    private Lang lang = Lang.zh_CN;

    public static RequestContext get() {
        return CURRENT.get();
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }

    public Lang getLang() {
        return lang;
    }
}
