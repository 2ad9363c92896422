/*
 * Derives the Scale rule for decimal fields. It parses the row's fieldconfig with a lazily created
 * parser and copies the parsed scale value across.
 */
package kd.hdtc.hrdt.business.common.metadatafield;

import com.google.common.collect.Maps;

import java.util.Map;

import kd.bos.dataentity.utils.ObjectUtils;
import kd.hdtc.hrdt.business.common.metadatafield.parse.DecimalMetaDataFieldParser;
import kd.hdtc.hrdt.business.common.metadatafield.parse.IMetaDataFieldParser;

/**
 * 小数元数据字段构建处理类
 **/
public class DecimalMetaDataFieldHandle extends AbstractMetaDataFieldHandle
        implements IMetaDataFieldHandle {

  private static final String SCALE = "scale";

  @Override
  public IMetaDataFieldParser getMetaDataFieldParser() {
    // The parser is created on first use and reused for later calls on the same handle.
    if (metaDataFieldParser == null) {
      metaDataFieldParser = new DecimalMetaDataFieldParser();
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
      // The lowercase scale key from the parser is renamed to Scale in the rules; if the key is
      // missing, Scale is stored with a null value.
      fieldRuleMap.put("Scale", result.get(SCALE));
    } else {
      return null;
    }

    return fieldRuleMap;
  }
}
