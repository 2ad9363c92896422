/*
 * Pulls related base-data values out of configuration item row data, and maps entity properties to
 * type codes. getRelFieldKeyType reads the entity's metadata and returns the enum type code for
 * base-data, multi-select base-data, entry and multilingual text properties, and otherwise a plain
 * name. getRelF7FieldBoByPropName walks row data whose field values hold JSON array text. It
 * parses nested FieldBo or RowDataBo lists with fastjson and gathers the FieldBo lists found under
 * the requested property name. Entry fields are handed to analysisEntryRelF7FieldBo, which appends
 * into the same result list.
 */
package kd.hdtc.hrdt.business.common.utils.confItem;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hdtc.hrdt.business.common.model.confitem.EntityPropertyTypeEnum;
import kd.hdtc.hrdt.business.common.model.confitem.FieldBo;
import kd.hdtc.hrdt.business.common.model.confitem.RowDataBo;

/**
 * 配置项工具类
 *
 */
public class ConfItemUtils {

    /**
     * 获取关联字段type
     *
     * @param entityNumber 实体
     * @param propName     字段
     * @return String
     */
    public static String getRelFieldKeyType(String entityNumber, String propName) {
        IDataEntityProperty idp =
            MetadataUtils.getItemFromProps(MetadataUtils.getMainEntityType(entityNumber), propName);
        // The checks run in this order and the first match wins; a null property fails every
        // instanceof test and reaches the fallback.
        if (idp instanceof BasedataProp) {
            return EntityPropertyTypeEnum.BASE_DATA_PROP.getByType();
        } else if (idp instanceof MulBasedataProp) {
            return EntityPropertyTypeEnum.MUL_BASE_DATA_PROP.getByType();
        } else if (idp instanceof EntryProp) {
            return EntityPropertyTypeEnum.ENTRY_PROP.getByType();
        } else if (idp instanceof MuliLangTextProp) {
            return EntityPropertyTypeEnum.MUL_I_LANG_TEXT_PROP.getByType();
        }
        // For any other property type the property's own name is returned, and when the name is
        // not found on the entity the requested propName comes back unchanged.
        return idp == null ? propName : idp.getName();
    }

    /**
     * 从行数据里面获取字段bo
     *
     * @param rowDataBoList 行数据bo
     * @param proName       字段名称
     * @return List<FieldBo>
     */
    public static List<FieldBo> getRelF7FieldBoByPropName(List<RowDataBo> rowDataBoList, String proName) {
        // A new list is built on every call, so an empty or null input yields an empty list rather
        // than null.
        List<FieldBo> relF7FieldBoList = new ArrayList<>(10);
        if (CollectionUtils.isEmpty(rowDataBoList)) {
            return relF7FieldBoList;
        }
        for (RowDataBo rowDataBo : rowDataBoList) {
            List<FieldBo> fieldBoList = rowDataBo.getFieldBoList();
            for (FieldBo fieldBo : fieldBoList) {
                String fieldName = fieldBo.getFieldName();
                String fieldType = fieldBo.getFieldType();
                // Fields without a type are skipped before any name test, so an untyped field with
                // a matching name contributes nothing.
                if (StringUtils.isBlank(fieldType)) {
                    continue;
                }
                // 基础资料
                if (proName.equals(fieldName) && EntityPropertyTypeEnum.BASE_DATA_PROP.getByType().equals(fieldType)) {
                    List<FieldBo> f7BoList = JSONArray.parseArray(fieldBo.getFieldValue().toString(), FieldBo.class);
                    relF7FieldBoList.addAll(f7BoList);
                    // Leaves only this row's field loop: later fields of the same row, including
                    // entry fields, are not examined, while the next row is still scanned.
                    break;
                }
                // 多选基础资料
                else if (proName.equals(fieldName) && EntityPropertyTypeEnum.MUL_BASE_DATA_PROP.getByType()
                    .equals(fieldType)) {
                    // The value is a JSON array of rows; only each row's field named fbasedataid
                    // is kept, and its value is itself a FieldBo array, so two rows each holding
                    // one fbasedataid with two items give four FieldBo.
                    List<RowDataBo> mulBaseRowDataBoList =
                        JSONArray.parseArray(fieldBo.getFieldValue().toString(), RowDataBo.class);
                    List<FieldBo> allMulBaseDataFieldBoList = new ArrayList<>(10);
                    for (RowDataBo mulBaseRowDataBo : mulBaseRowDataBoList) {
                        allMulBaseDataFieldBoList.addAll(mulBaseRowDataBo.getFieldBoList().stream()
                            .filter(bo -> "fbasedataid".equals(bo.getFieldName()))
                            .collect(Collectors.toList()));
                    }
                    for (FieldBo mulBaseFieldBo : allMulBaseDataFieldBoList) {
                        // 获取value
                        Object mulBaseFieldValue = mulBaseFieldBo.getFieldValue();
                        List<FieldBo> f7MulBaseBoList =
                            JSONArray.parseArray(mulBaseFieldValue.toString(), FieldBo.class);
                        relF7FieldBoList.addAll(f7MulBaseBoList);
                    }
                } else if (EntityPropertyTypeEnum.ENTRY_PROP.getByType().equals(fieldType)) {
                    analysisEntryRelF7FieldBo(proName, fieldBo, relF7FieldBoList);
                }
            }
        }
        return relF7FieldBoList;
    }

    /**
     * Parses the entry value as rows and appends the FieldBo list of every typed base-data field
     * named proName; unlike the top-level loop it does not stop at a match, so each entry row can
     * contribute.
     */
    private static void analysisEntryRelF7FieldBo(String proName, FieldBo fieldBo, List<FieldBo> relF7FieldBoList) {
        List<RowDataBo> entryRowDataBoList = JSONArray.parseArray(fieldBo.getFieldValue().toString(), RowDataBo.class);
        for (RowDataBo entryRowBo : entryRowDataBoList) {
            for (FieldBo entryFbo : entryRowBo.getFieldBoList()) {
                String entryFboType = entryFbo.getFieldType();
                if (StringUtils.isBlank(entryFboType)) {
                    continue;
                }
                if (EntityPropertyTypeEnum.BASE_DATA_PROP.getByType().equals(entryFboType)
                    && proName.equals(entryFbo.getFieldName())) {
                    List<FieldBo> f7BoList = JSONArray.parseArray(entryFbo.getFieldValue().toString(), FieldBo.class);
                    relF7FieldBoList.addAll(f7BoList);
                }
            }
        }
    }
}
