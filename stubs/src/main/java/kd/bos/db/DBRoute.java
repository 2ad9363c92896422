// Stand-in for the Cosmic platform's kd.bos.db.DBRoute, written from this project's calls.
package kd.bos.db;

/** The route of a database; the stand-in has one store, the route only names it. */
public class DBRoute {
    public static final DBRoute basedata = new DBRoute("basedata");
    private final String routeKey;

    private DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    public static DBRoute of(String routeKey) {
        return new DBRoute(routeKey);
    }

    public String getRouteKey() {
        return routeKey;
    }
}
