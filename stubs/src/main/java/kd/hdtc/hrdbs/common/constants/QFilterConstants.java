// Stand-in for the hrdbs module's kd.hdtc.hrdbs.common.constants.QFilterConstants, written from this project's calls.
package kd.hdtc.hrdbs.common.constants;

import kd.bos.orm.query.QFilter;

public class QFilterConstants {
    /** 可用 */
    public static final QFilter Q_ENABLE = new QFilter("enable", "=", "1");
}
