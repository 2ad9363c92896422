/*
 * Serves business-model configuration records and turns an entity's metadata into
 * field-configuration objects. The query and save methods pass fixed property lists, and for
 * queries the enable filter, to the model entity service. getBizModelMainEntityBo loads metadata
 * through the metadata domain service and drops entity nodes, and also drops inherited items
 * unless asked to keep them. It finds a field parser per item class, caching parsers in a local
 * map. It then builds one field bo per kept item and one per attachment item. A field counts as an
 * extension when it is not in the metadata's standard lists and the metadata's isv differs from
 * the ISV constant in ISVServiceUtils. getEntityFields is a simpler conversion with fixed flags
 * and no filtering.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.base.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.metadata.entity.BaseEntity;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.common.constants.QFilterConstants;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.common.metadatafield.FieldTypeEnum;
import kd.hdtc.hrdt.business.common.metadatafield.parse.IMetaDataFieldParser;
import kd.hdtc.hrdt.business.common.metadatafield.parse.MetaDataFieldParserFactory;
import kd.hdtc.hrdt.business.common.model.MetadataBo;
import kd.hdtc.hrdt.business.common.utils.platform.ISVServiceUtils;
import kd.hdtc.hrdt.business.domain.ext.IMetadataDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.IBizModelDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.entity.IBizModelEntityService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.BizModelConfigFieldBo;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.BizModelMainEntityBo;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @Description 行业对象领域服务实现类
 */
public class BizModelDomainServiceImpl implements IBizModelDomainService {
  /**
   * Selects both entry collections, inheritentryentity with its inheritpath and subentryentity
   * with its subentity, so callers can read them without another load.
   */
  private static final String DEFAULTPROPERTIES =
      "id, number, name, index, description, bizmodeltype, parent, knowledge, bizapp, bizunit,isv,isextdata,level,longnumber, isaddmodel, mainentity, ismodmodel, isaddfield, inheritentryentity, inheritentryentity.inheritpath, subentryentity, subentryentity.subentity";

  /** 同级下按照序号排序 */
  private static final String DEFAULT_BIZ_ORDER_BY = "index asc,number asc";

  private IBizModelEntityService modelEntityService =
      ServiceFactory.getService(IBizModelEntityService.class);

  IMetadataDomainService iMetadataDomainService =
      ServiceFactory.getService((IMetadataDomainService.class));

  @Override
  public DynamicObject[] queryAllBizModel() {
    return modelEntityService.query(
        DEFAULTPROPERTIES, new QFilter[] {QFilterConstants.Q_ENABLE}, DEFAULT_BIZ_ORDER_BY);
  }

  @Override
  public DynamicObject[] queryAllEnableSubBizModel(List<Long> parentBizModelIds) {
    // Matches children of any of the given parents; unlike queryAllBizModel, no sort order is
    // passed.
    QFilter parentFilter = new QFilter("parent", "in", parentBizModelIds);
    return modelEntityService.query(
        DEFAULTPROPERTIES, new QFilter[] {parentFilter, QFilterConstants.Q_ENABLE});
  }

  @Override
  public Object[] saveBizModels(List<DynamicObject> bizModels) {
    // A null or empty list returns null and never calls save.
    if (CollectionUtils.isEmpty(bizModels)) {
      return null;
    }
    return modelEntityService.save(bizModels.toArray(new DynamicObject[0]));
  }

  @Override
  public DynamicObject queryById(long id) {
    return modelEntityService.queryOne(DEFAULTPROPERTIES, id);
  }

  @Override
  public List<BizModelConfigFieldBo> getEntityFields(String metaNumber) {
    MetadataBo bo = iMetadataDomainService.getMetaInfoByNumber(metaNumber, true, false);
    // Returns null when the metadata is missing or has no items; otherwise every item becomes a
    // field, entity nodes and inherited items included.
    if (bo != null && !CollectionUtils.isEmpty(bo.getItems())) {

      List<EntityItem<?>> items = bo.getItems();
      List<BizModelConfigFieldBo> fields = new ArrayList<>(items.size());
      items.stream()
          .forEach(
              item -> {
                BizModelConfigFieldBo fieldBo = new BizModelConfigFieldBo();
                fieldBo.setNumber(item.getKey());
                fieldBo.setName(item.getName().toString());
                fieldBo.setType(item.getClass().getName());
                fieldBo.setInherit(item.isInherit());
                // 可能需要其他查在业务列表中新增修改和必录
                fieldBo.setCanModify(true);
                fieldBo.setCanModifyMustInput(false);
                fieldBo.setCanModifyDisplay(false);
                fields.add(fieldBo);
              });
      return fields;
    }
    return null;
  }

  @Override
  public BizModelMainEntityBo getBizModelMainEntityBo(String mainEntityNumber, boolean dealInherit) {
    MetadataBo mainMetaInfo =
        iMetadataDomainService.getMetaInfoByNumber(mainEntityNumber, true, true);
    if (mainMetaInfo == null) {
      return null;
    }
    BizModelMainEntityBo bizModelMainEntityBo = new BizModelMainEntityBo();
    bizModelMainEntityBo.setNumber(mainMetaInfo.getNumber());
    bizModelMainEntityBo.setName(mainMetaInfo.getName().getLocaleValue());
    bizModelMainEntityBo.setParentId(mainMetaInfo.getParentId());
    List<EntityItem<?>> items = mainMetaInfo.getItems();
    // With no items the bo is returned with number, name and parent id only; its field list is
    // never set.
    if (CollectionUtils.isEmpty(items)) {
      return bizModelMainEntityBo;
    }

    List<BizModelConfigFieldBo> bizModelConfigFieldBos =
        Lists.newArrayListWithExpectedSize(items.size());
    // The list is attached before it is filled, so the adds below show up in the returned bo.
    bizModelMainEntityBo.setMainEntityFields(bizModelConfigFieldBos);

    // 移除非字段类型，然后拼装
    List<EntityItem<?>> originItems = Lists.newArrayListWithExpectedSize(items.size());
    // Caches one parser per field class name, so items of the same class share the factory's
    // parser.
    Map<String, IMetaDataFieldParser> fieldToParserMap = Maps.newHashMapWithExpectedSize(4);

    items.stream()
        .forEach(
            item -> {
              // Skips BaseEntity items, which are entity nodes and not fields; an inherited item
              // is kept only when dealInherit is true. For example, with dealInherit false, an
              // inherited text field is dropped.
              boolean condition =
                  !(item instanceof BaseEntity) && (dealInherit || !item.isInherit());
              if (condition) {
                String fieldClassName = item.getClass().getName();
                IMetaDataFieldParser iMetaDataFieldParser = fieldToParserMap.get(fieldClassName);
                // A null parser is not cached, so the factory is asked again for each item of that
                // class; the item is still kept.
                if (iMetaDataFieldParser == null) {
                  iMetaDataFieldParser =
                      MetaDataFieldParserFactory.getMetaDataFieldParserByClassName(fieldClassName);
                  if (iMetaDataFieldParser != null) {
                    fieldToParserMap.put(fieldClassName, iMetaDataFieldParser);
                  }
                }
                originItems.add(item);
              }
            });

    String isv = mainMetaInfo.getIsv();
    if (CollectionUtils.isNotEmpty(originItems)) {
      for (EntityItem<?> originItem : originItems) {
        bizModelConfigFieldBos.add(
            buildBizModelConfigFieldBo(
                originItem,
                fieldToParserMap.get(originItem.getClass().getName()),
                mainMetaInfo.getStandardFields(),
                isv));
      }
    }
    // 处理附件属性
    List<Map<String, Object>> attachmentItems = mainMetaInfo.getAttachmentItems();
    if (CollectionUtils.isNotEmpty(attachmentItems)) {
      for (Map<String, Object> item : attachmentItems) {
        bizModelConfigFieldBos.add(
            buildBizModelConfigAttachmentFieldBo(item, isv, mainMetaInfo.getStandardAttachmentNumbers()));
      }
    }
    return bizModelMainEntityBo;
  }

  /**
   * 转换成字段配置Bo
   *
   * @param originItem 待转换的原对象
   * @param standardFieldList 标准字段
   */
  private BizModelConfigFieldBo buildBizModelConfigFieldBo(
      EntityItem<?> originItem,
      IMetaDataFieldParser metaDataFieldParser,
      List<String> standardFieldList,
      String isv) {
    BizModelConfigFieldBo bizModelConfigFieldBo = new BizModelConfigFieldBo();

    // 设置名称
    bizModelConfigFieldBo.setName(originItem.getName().getLocaleValue());
    // 设置字段标识
    bizModelConfigFieldBo.setNumber(originItem.getKey());
    // 设置实体类型全限定类名
    bizModelConfigFieldBo.setType(originItem.getClass().getName());
    // 设置是否继承
    bizModelConfigFieldBo.setInherit(originItem.isInherit());
    // 是否扩展字段
    if (!HRStringUtils.equals(isv, ISVServiceUtils.ISV_KINGDEE) && !standardFieldList.contains(originItem.getKey())) {
      bizModelConfigFieldBo.setExt(true);
    }
    // The field type code is looked up from the factory map by full class name, the same key used
    // for the parser cache.
    bizModelConfigFieldBo.setFieldType(
        MetaDataFieldParserFactory.META_FIELD_MAP.get(originItem.getClass().getName()));
    // 设置自定义字段的内容：如果配置了字段，例如基础资料，如果为空则为全部
    if (metaDataFieldParser != null) {
      bizModelConfigFieldBo.setFieldRuleContent(metaDataFieldParser.fieldConfigContent(originItem));
    }
    return bizModelConfigFieldBo;
  }

  /**
   * 处理附件属性
   *
   * @param attachment 附件属性
   */
  private BizModelConfigFieldBo buildBizModelConfigAttachmentFieldBo(
      Map<String, Object> attachment, String isv, List<String> standardAttachmentNumberList) {
    BizModelConfigFieldBo bizModelConfigFieldBo = new BizModelConfigFieldBo();
    // Attachment items arrive as raw maps, so name, key and inherit are read by the fixed keys
    // Name, Key and Inherit and cast.
    bizModelConfigFieldBo.setName((String) attachment.get("Name"));
    bizModelConfigFieldBo.setNumber((String) attachment.get("Key"));
    bizModelConfigFieldBo.setType(MetaDataFieldParserFactory.getAttachmentPanelClassName());
    bizModelConfigFieldBo.setFieldType(FieldTypeEnum.ATTACHMENTPANEL.getType());
    // When Inherit is absent the setter is skipped and the bo keeps its own default.
    Boolean inherit = (Boolean) attachment.get("Inherit");
    if (inherit != null) {
      bizModelConfigFieldBo.setInherit(inherit);
    }
    // Uses the same extension rule as ordinary fields, but checks against the standard attachment
    // number list instead.
    if (!HRStringUtils.equals(isv, ISVServiceUtils.ISV_KINGDEE)
        && !standardAttachmentNumberList.contains(attachment.get("Key"))) {
      bizModelConfigFieldBo.setExt(true);
    }
    return bizModelConfigFieldBo;
  }
}
