// Stand-in for the hrdbs module's kd.hdtc.hrdbs.common.util.StringUtils, written from this project's calls.
package kd.hdtc.hrdbs.common.util;

/** The same checks as the platform's StringUtils stand-in. */
public class StringUtils extends kd.bos.dataentity.utils.StringUtils {
}
