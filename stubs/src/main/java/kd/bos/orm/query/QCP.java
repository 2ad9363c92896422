// Stand-in for the Cosmic platform's kd.bos.orm.query.QCP, written from this project's calls.
package kd.bos.orm.query;

public class QCP {
    public static final String equals = "=";
    public static final String in = "in";
    public static final String like = "like";
}
