/*
 * Converts a combo field's fieldconfig into the Items rule. The config is parsed into a list of
 * option maps, and each option becomes a ComboItem entry with a Value and a multilingual Caption.
 */
package kd.hdtc.hrdt.business.common.metadatafield;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdt.business.common.metadatafield.parse.ComboMetaDataFieldParser;
import kd.hdtc.hrdt.business.common.metadatafield.parse.IMetaDataFieldParser;

/**
 * 下拉列表元数据字段处理类
 **/
public class ComboMetaDataFieldHandle extends AbstractMetaDataFieldHandle
        implements
        IMetaDataFieldHandle {

  private static final String COMBO_ITEM = "ComboItem";
  private static final String TYPE = "_Type";
  private static final String CAPTION = "caption";
  private static final String VALUE = "value";
  private static final String ITEMS = "Items";

  @Override
  public IMetaDataFieldParser getMetaDataFieldParser() {
    // The parser is created once per handle and reused on later calls.
    if (metaDataFieldParser == null) {
      metaDataFieldParser = new ComboMetaDataFieldParser();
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
    if (!ObjectUtils.isEmpty(content)) {
      // The parser's output is treated as a list of maps, each expected to hold value and caption
      // entries.
      List<Map<String, Object>> items = (List<Map<String, Object>>) content;
      if (CollectionUtils.isNotEmpty(items)) {
        List<Map<String, Object>> itemsMap = Lists.newArrayListWithExpectedSize(8);
        // For example, an item with value 1 and a caption map of two language entries becomes a
        // map with _Type ComboItem, Value 1, and a LocaleString Caption holding those same two
        // entries.
        for (Map<String, Object> item : items) {
          Map<String, Object> map = Maps.newHashMapWithExpectedSize(4);
          map.put(TYPE, COMBO_ITEM);
          map.put("Value", item.get(VALUE));
          // The caption is read as a map from key to text, and every pair is copied into the
          // LocaleString unchanged.
          Map<String, String> caption = (Map<String, String>) item.get(CAPTION);
          Set<Map.Entry<String, String>> entries = caption.entrySet();
          LocaleString captionText = new LocaleString();
          for (Map.Entry<String, String> entry : entries) {
            captionText.put(entry.getKey(), entry.getValue());
          }
          map.put("Caption", captionText);
          itemsMap.add(map);
        }
        fieldRuleMap.put(ITEMS, itemsMap);
      } else {
        // An empty item list is handled like an empty parse: null is returned, and only MustInput
        // ends up in the rules.
        return null;
      }
    } else {
      return null;
    }

    return fieldRuleMap;
  }
}
