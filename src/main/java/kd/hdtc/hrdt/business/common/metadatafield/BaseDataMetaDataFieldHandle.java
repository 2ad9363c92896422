/*
 * Builds the rule for base-data fields. It parses the row's fieldconfig text with a lazily created
 * parser and keeps the parsed value entry as the BaseEntityId rule.
 */
package kd.hdtc.hrdt.business.common.metadatafield;

import com.google.common.collect.Maps;

import java.util.Map;

import kd.bos.dataentity.utils.ObjectUtils;
import kd.hdtc.hrdt.business.common.metadatafield.parse.BaseDataMetaDataFieldParser;
import kd.hdtc.hrdt.business.common.metadatafield.parse.IMetaDataFieldParser;

/**
 * 基础资料元数据字段处理类
 **/
public class BaseDataMetaDataFieldHandle extends AbstractMetaDataFieldHandle
        implements
        IMetaDataFieldHandle {

  private static final String BASE_ENTITY_ID = "BaseEntityId";

  /**
   * Creates the parser on first use and then reuses it through the inherited member.
   */
  @Override
  public IMetaDataFieldParser getMetaDataFieldParser() {
    if (metaDataFieldParser == null) {
      metaDataFieldParser = new BaseDataMetaDataFieldParser();
    }

    return metaDataFieldParser;
  }

  /**
   * 构建解析
   *
   * @return
   */
  @Override
  public Map<String, Object> buildFieldRule() {
    Map<String, Object> fieldRuleMap = Maps.newHashMapWithExpectedSize(8);
    String fieldConfig = field.getString("fieldconfig");
    Object content = getMetaDataFieldParser().parseItems(fieldConfig);
    // An empty parse result returns null, so the base class falls back to a map that holds only
    // MustInput.
    if (!ObjectUtils.isEmpty(content)) {
      // The parser's result is treated as a map, and only its value entry is copied.
      Map<String, Object> result = (Map<String, Object>) content;
      fieldRuleMap.put(BASE_ENTITY_ID, result.get("value"));
    } else {
      return null;
    }

    return fieldRuleMap;
  }
}
