package kd.hdtc.hrdt.business.common.metadatafield.parse;

import kd.bos.metadata.entity.EntityItem;

/**
 * Converts a field's configuration to and from a JSON string. T is the parsed shape, which differs
 * for each field type. getMetaDataNumber names the page used to edit that configuration.
 */
public interface IMetaDataFieldParser<T> {

    /**
     * 公共文本key
     */
    String CAPTION = "caption";

    /**
     * @param fieldConfig:
     * @return T
     * @description: 解析列表项
     */
    T parseItems(String fieldConfig);

    /**
     * @param fieldConfig:
     * @return java.lang.String
     * @description: 解析显示值
     */
    String parseAlias(String fieldConfig);

    /**
     * @return java.lang.String
     * @description: 获取组件选中的类型
     */
    String getMetaDataNumber();

    /**
     * @param entityItem:
     * @return java.lang.String
     * @description: 解析内容
     */
    String fieldConfigContent(EntityItem<?> entityItem);
}
