package kd.hdtc.hrdt.business.common.metadatafield;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdt.business.common.metadatafield.parse.IMetaDataFieldParser;

/**
 * 元数据字段处理接口
 **/

public interface IMetaDataFieldHandle {

  /**
   * 获取元数据字段解析器
   *
   * @return IMetaDataFieldParser 字段解析器
   */
  IMetaDataFieldParser getMetaDataFieldParser();

  /**
   * 构建BasePanel面板；
   *
   * @param field 列表字段定义
   */
  void initBasePanel(DynamicObject field ,MetadataGenParam metadataGenParam);

  /**
   * 构建实体属性FieldParam
   *
   * @param field 列表字段定义
   * @return FieldParam 构建的FieldParam
   */
  FieldParam initBaseParam(DynamicObject field);

  /**
   * 构建字段规则；
   *
   * @return FieldParam fieldRule
   */
  Map<String, Object> buildFieldRule();
}
