/*
 * Stores long text across two fields of a DynamicObject: the full text goes in the field named
 * with a _tag suffix, and a copy cut to 255 characters goes in the field itself. setBigText writes
 * both fields. getBigText reads the full text and falls back to the plain field.
 */
package kd.hdtc.hrdt.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.common.util.StringUtils;

/**
 * 动态对象工具类，处理大文本字段：全文保存在"字段_tag"大文本字段中，字段本身保存截断后的文本
 */
public class HRDyObjectUtils {

    /**
     * 大文本字段全文的字段后缀
     */
    private static final String TAG_SUFFIX = "_tag";

    /**
     * 字段本身保存的最大长度
     */
    private static final int MAX_LENGTH = 255;

    private HRDyObjectUtils() {
    }

    /**
     * 获取大文本字段的全文，全文为空时返回字段本身的值
     *
     * @param dynamicObject 动态对象
     * @param field         字段标识
     * @return 全文
     */
    public static String getBigText(DynamicObject dynamicObject, String field) {
        String text = dynamicObject.getString(field + TAG_SUFFIX);
        // An empty or missing full text falls back to the possibly truncated plain field.
        if (StringUtils.isEmpty(text)) {
            text = dynamicObject.getString(field);
        }
        return text;
    }

    /**
     * 设置大文本字段：全文写入"字段_tag"，截断后的文本写入字段本身
     *
     * @param dynamicObject 动态对象
     * @param field         字段标识
     * @param text          全文
     */
    public static void setBigText(DynamicObject dynamicObject, String field, String text) {
        dynamicObject.set(field + TAG_SUFFIX, text);
        // Example: a 300-character text keeps all 300 characters in field_tag and its first 255 in
        // field; null or shorter text is written unchanged to both.
        if (text != null && text.length() > MAX_LENGTH) {
            dynamicObject.set(field, text.substring(0, MAX_LENGTH));
        } else {
            dynamicObject.set(field, text);
        }
    }
}
