/*
 * Fallback handle for any type without special handling. It has no parser and no extra rules, so
 * its FieldParam rule map holds only MustInput.
 */
package kd.hdtc.hrdt.business.common.metadatafield;

import java.util.Map;

import kd.hdtc.hrdt.business.common.metadatafield.parse.IMetaDataFieldParser;

/**
 * 普通元数据字段构建处理类
 **/
public class CommonMetaDataFieldHandle extends AbstractMetaDataFieldHandle
        implements
        IMetaDataFieldHandle {

  /**
   * 默认不进行解析；
   *
   * @return
   */
  @Override
  public IMetaDataFieldParser getMetaDataFieldParser() {
    return null;
  }

  /**
   * 默认不进行解析
   *
   * @return
   */
  @Override
  public Map<String, Object> buildFieldRule() {
    return null;
  }
}
