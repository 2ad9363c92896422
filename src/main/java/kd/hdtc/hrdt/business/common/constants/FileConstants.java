/*
 * Keys and identifiers used when building paths back to form metadata and business applications.
 */
package kd.hdtc.hrdt.business.common.constants;

/**
 * @description: 返回路径相关常量
 */
public interface FileConstants {

    String BIZAPPID = "bizappid";

    String FORWARD_SLASH = "/";

    String BOS_FORM_ENTITY = "bos_formmeta";

    String BOS_BIZAPP_ENTITY = "bos_devportal_bizapp";

}
