/*
 * Turns one field-definition row into a FieldParam for metadata generation. The row's name, code
 * and type are copied, and the field is placed in a fixed container. A type-specific rule map from
 * the subclass's buildFieldRule is attached, with the row's mandatory-input flag added to it. The
 * row and the finished rule map are kept as instance state, so one handle instance serves one
 * field at a time.
 */
package kd.hdtc.hrdt.business.common.metadatafield;

import com.google.common.collect.Maps;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdt.business.common.metadatafield.parse.IMetaDataFieldParser;

public abstract class AbstractMetaDataFieldHandle implements IMetaDataFieldHandle {

  protected IMetaDataFieldParser metaDataFieldParser;
  private static final String MUSTINPUT = "MustInput";

  protected DynamicObject field;
  protected Map<String, Object> fieldRuleMap;

  /**
   * 构建BasePanel面板；
   *
   * @param field 列表字段定义
   */
  @Override
  public void initBasePanel(DynamicObject field, MetadataGenParam metadataGenParam) {

  }

  /**
   * 构建实体属性FieldParam
   *
   * @param field 列表字段定义
   * @return 实行属性FieldParam
   */
  @Override
  public FieldParam initBaseParam(DynamicObject field) {
    FieldParam fieldParam = new FieldParam();
    // The row must be stored before buildFieldRule runs, because subclass implementations read
    // fieldconfig from this member.
    this.field = field;
    fieldParam.setName(field.getString("fieldname"));
    fieldParam.setNumber(field.getString("fieldcode"));
    fieldParam.setType(field.getString("fieldtype"));
    fieldParam.setContainerNumber("contentpaneladd");
    fieldRuleMap = buildFieldRule();
    // Subclasses return null when they have no rules, so a fresh map is created here so that
    // MustInput is still set.
    if (fieldRuleMap == null) {
      fieldRuleMap = Maps.newHashMapWithExpectedSize(4);
    }
    // MustInput is written after the subclass rules, so it replaces any MustInput entry a subclass
    // might have put in the map.
    fieldRuleMap.put(MUSTINPUT, field.getBoolean("mustinput"));
    fieldParam.setFieldRuleMap(fieldRuleMap);
    return fieldParam;
  }

  /**
   * 获取字段规则；
   *
   * @return fieldRule
   */

  public Map<String, Object> getFieldRuleMap() {

    return fieldRuleMap;
  }
}
