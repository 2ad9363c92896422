/*
 * Derives the MaxLength and MinLength rules for text fields. It parses the row's fieldconfig with
 * a lazily created parser and copies both length values into the rule map.
 */
package kd.hdtc.hrdt.business.common.metadatafield;

import com.google.common.collect.Maps;

import java.util.Map;

import kd.bos.dataentity.utils.ObjectUtils;
import kd.hdtc.hrdt.business.common.metadatafield.parse.IMetaDataFieldParser;
import kd.hdtc.hrdt.business.common.metadatafield.parse.TextMetaDataFieldParser;

/**
 * 文本元数据字段处理类
 **/
public class TextMetaDataFieldHandle extends AbstractMetaDataFieldHandle
        implements
        IMetaDataFieldHandle {
  private static final String MAX_LENGTH = "MaxLength";
  private static final String MIN_LENGTH = "MinLength";

  @Override
  public IMetaDataFieldParser getMetaDataFieldParser() {
    // The parser is created on first use and reused for later calls on the same handle.
    if (metaDataFieldParser == null) {
      metaDataFieldParser = new TextMetaDataFieldParser();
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
    // When the parse result is empty, null is returned, and the base class then keeps only
    // MustInput.
    if (!ObjectUtils.isEmpty(content)) {
      Map<String, Integer> result = (Map<String, Integer>) content;
      // The parser output uses the same key names as the rules, so values pass through unchanged;
      // a missing key is stored as a null value.
      fieldRuleMap.put(MAX_LENGTH, result.get(MAX_LENGTH));
      fieldRuleMap.put(MIN_LENGTH, result.get(MIN_LENGTH));
    } else {
      return null;
    }

    return fieldRuleMap;
  }
}
