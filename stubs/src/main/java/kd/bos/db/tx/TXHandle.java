// Stand-in for the Cosmic platform's kd.bos.db.tx.TXHandle, written from this project's calls.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;

import kd.bos.standin.DataStore;

/**
 * An open transaction on the stand-in store: what was written after it began is undone on close when it was marked
 * for rollback, and kept (committed by the outermost handle) otherwise. H2 commits on a table creation, so rows
 * written before a table was first created are no longer undone.
 */
public class TXHandle implements AutoCloseable {
    private static int depth;
    private final Savepoint savepoint;
    private boolean rollback;
    private boolean closed;

    private TXHandle(Savepoint savepoint) {
        this.savepoint = savepoint;
    }

    static synchronized TXHandle begin() {
        Connection conn = DataStore.connection();
        try {
            if (depth++ == 0) {
                conn.setAutoCommit(false);
            }
            return new TXHandle(conn.setSavepoint());
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        synchronized (TXHandle.class) {
            if (closed) {
                return;
            }
            closed = true;
            Connection conn = DataStore.connection();
            try {
                if (rollback) {
                    try {
                        conn.rollback(savepoint);
                    } catch (SQLException lost) {
                        conn.rollback();
                    }
                }
                if (--depth == 0) {
                    conn.commit();
                    conn.setAutoCommit(true);
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
