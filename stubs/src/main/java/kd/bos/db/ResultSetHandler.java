// Stand-in for the Cosmic platform's result-set handler of kd.bos.db.DB.query, written from this project's calls
// (the code passes lambdas only; the name is the stand-in's).
package kd.bos.db;

import java.sql.ResultSet;

@FunctionalInterface
public interface ResultSetHandler<T> {
    T handle(ResultSet rs) throws Exception;
}
