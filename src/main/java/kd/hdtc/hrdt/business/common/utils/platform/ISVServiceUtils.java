/*
 * Reads the current ISV from the platform and tells whether it is the kingdee ISV.
 */
package kd.hdtc.hrdt.business.common.utils.platform;

import kd.bos.entity.ISVInfo;
import kd.bos.servicehelper.ISVServiceHelper;

/**
 * ISV工具类
 *
 */
public class ISVServiceUtils {

    /**
     * Also written into loaded designer metadata as its isv value.
     */
    public static final String ISV_KINGDEE = "kingdee";

    /**
     * 获取isv信息
     *
     * @return ISVInfo
     */
    public static ISVInfo getISVInfo() {
        return ISVServiceHelper.getISVInfo();
    }

    /**
     * 获取当前ISV
     *
     * @return String
     */
    public static String getCurrentISV() {
        return getISVInfo().getId();
    }

    /**
     * 是否是金蝶的ISV
     *
     * @return boolean
     */
    public static boolean isKingdeeISV() {
        String currentIsv = getCurrentISV();
        // The comparison ignores case, and a null ISV id yields false.
        return ISV_KINGDEE.equalsIgnoreCase(currentIsv);
    }
}
