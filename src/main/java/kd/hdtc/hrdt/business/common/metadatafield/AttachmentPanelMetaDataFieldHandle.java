/*
 * Handles the attachment-panel type, which produces a collapsible container instead of an entity
 * field, and has no parser and no rules.
 */
package kd.hdtc.hrdt.business.common.metadatafield;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdt.business.common.metadatafield.parse.IMetaDataFieldParser;

/**
 * 附件面板元数据字段处理类
 * <p> 用于构造分组容器 </p>
 **/
public class AttachmentPanelMetaDataFieldHandle extends AbstractMetaDataFieldHandle
        implements IMetaDataFieldHandle {

  /**
   * 附件面板元数据解析器不存在，返回null；
   * @return
   */
  @Override
  public IMetaDataFieldParser getMetaDataFieldParser() {
    return null;
  }

  @Override
  public void initBasePanel(DynamicObject field, MetadataGenParam metadataGenParam) {
    // Appends the container to the generation parameter's list in place, so that list must already
    // exist and accept additions.
    ContainerParam containerParam = new ContainerParam();
    containerParam.setName(field.getString("fieldname"));
    containerParam.setNumber(field.getString("fieldcode"));
    // The container type comes from the enum constant, so it stays the same as the value that the
    // factory matches on.
    containerParam.setType(FieldTypeEnum.ATTACHMENTPANEL.getType());
    containerParam.setIndex(999);
    containerParam.setParentNumber("conentpanel");
    containerParam.setCollapsible(Boolean.TRUE);
    metadataGenParam.getContainerParamList().add(containerParam);
  }

  /**
   * 附件面板实体上无字段，返回null；
   * @param field 列表字段定义
   */
  @Override
  public FieldParam initBaseParam(DynamicObject field) {
    // Returns without calling the base version, so the field member is never set and
    // getFieldRuleMap stays null; callers must handle a null FieldParam.
    return null;
  }

  /**
   * 无字段，故返回null
   * @return
   */
  @Override
  public Map<String, Object> buildFieldRule() {
    return null;
  }
}
