// Stand-in for the Cosmic platform's kd.bos.db.tx.TX, written from this project's calls.
package kd.bos.db.tx;

/** Opens transactions on the stand-in data store. */
public class TX {

    /**
     * A new transaction. The stand-in store has one connection, so a transaction opened inside another is a savepoint
     * of it: it is undone with its own rollback, and with the outer one.
     */
    public static TXHandle requiresNew() {
        return TXHandle.begin();
    }
}
