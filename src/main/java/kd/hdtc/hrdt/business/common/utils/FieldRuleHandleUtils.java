/*
 * Builds a small map of validation rules for one metadata field. The single public method tests
 * the field against a fixed chain of field classes. On the first match it puts the field's
 * must-input setting under MustInput, plus at most one extra key for that type: Scale for
 * decimals, MaxLength for the multi-language, text-area and plain text fields, BaseEntityId for
 * both basedata fields, or Items for both combo fields. Combo options are turned into a list of
 * small maps by the private helper. A field that matches none of the classes yields an empty map.
 */
package kd.hdtc.hrdt.business.common.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.businessfield.MulBasedataField;
import kd.bos.metadata.entity.commonfield.AttachmentField;
import kd.bos.metadata.entity.commonfield.BigIntField;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.entity.commonfield.DateField;
import kd.bos.metadata.entity.commonfield.DateRangeField;
import kd.bos.metadata.entity.commonfield.DateTimeField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.IconField;
import kd.bos.metadata.entity.commonfield.IntegerField;
import kd.bos.metadata.entity.commonfield.LargeTextField;
import kd.bos.metadata.entity.commonfield.MulComboField;
import kd.bos.metadata.entity.commonfield.MuliLangTextField;
import kd.bos.metadata.entity.commonfield.PictureField;
import kd.bos.metadata.entity.commonfield.RadioField;
import kd.bos.metadata.entity.commonfield.RadioGroupField;
import kd.bos.metadata.entity.commonfield.TextAreaField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.entity.commonfield.TimeField;
import kd.hdtc.hrdbs.common.util.CollectionUtils;

/**
 * @Description 获取属性字段信息+规则信息
 */
public class FieldRuleHandleUtils {


    /**
     * @Description 属性字段规则信息获取
     */
    public static Map<String, Object> getFieldRuleMap(EntityItem<?> entityItem) {
        // The size hint only presizes the table; branches that add a second entry still work
        // because the map grows as needed.
        Map<String, Object> fieldRuleMap = Maps.newHashMapWithExpectedSize(1);
        // Only the first matching branch runs. If a field is an instance of two listed classes,
        // the branch placed earlier decides which keys it gets, so the order of these tests
        // matters when adding or moving types.
        if (entityItem instanceof BigIntField) {
            fieldRuleMap.put("MustInput", ((BigIntField) entityItem).getMustInputType());
        } else if (entityItem instanceof IntegerField) {
            fieldRuleMap.put("MustInput", ((IntegerField) entityItem).getMustInputType());

        } else if (entityItem instanceof DecimalField) {
            fieldRuleMap.put("MustInput", ((DecimalField) entityItem).getMustInputType());
            // Scale is reported only here; the integer and big-int branches report MustInput
            // alone.
            fieldRuleMap.put("Scale", ((DecimalField) entityItem).getScale());
        } else if (entityItem instanceof LargeTextField) {
            fieldRuleMap.put("MustInput", ((LargeTextField) entityItem).getMustInputType());
        } else if (entityItem instanceof DateField) {
            fieldRuleMap.put("MustInput", ((DateField) entityItem).getMustInputType());
        } else if (entityItem instanceof MuliLangTextField) {
            fieldRuleMap.put("MustInput", ((MuliLangTextField) entityItem).getMustInputType());
            fieldRuleMap.put("MaxLength", ((MuliLangTextField) entityItem).getMaxLength());
        } else if (entityItem instanceof TimeField) {
            fieldRuleMap.put("MustInput", ((TimeField) entityItem).getMustInputType());
        } else if (entityItem instanceof CheckBoxField) {
            fieldRuleMap.put("MustInput", ((CheckBoxField) entityItem).getMustInputType());
        } else if (entityItem instanceof RadioGroupField) {
            fieldRuleMap.put("MustInput", ((RadioGroupField) entityItem).getMustInputType());
        } else if (entityItem instanceof MulComboField) {
            fieldRuleMap.put("MustInput", ((MulComboField) entityItem).getMustInputType());
            // The items are read through a ComboField cast, so this branch relies on the field
            // also being a ComboField. It is tested before the plain ComboField check so that
            // multi-select combos stop at their own branch.
            List<Map<String, Object>> itemsMap = getItems((ComboField) entityItem);
            fieldRuleMap.put("Items", itemsMap);
        } else if (entityItem instanceof ComboField) {
            fieldRuleMap.put("MustInput", ((ComboField) entityItem).getMustInputType());
            List<Map<String, Object>> itemsMap = getItems((ComboField) entityItem);
            fieldRuleMap.put("Items", itemsMap);
        } else if (entityItem instanceof TextAreaField) {
            fieldRuleMap.put("MustInput", ((TextAreaField) entityItem).getMustInputType());
            fieldRuleMap.put("MaxLength", ((TextAreaField) entityItem).getMaxLength());
        } else if (entityItem instanceof TextField) {
            fieldRuleMap.put("MustInput", ((TextField) entityItem).getMustInputType());
            fieldRuleMap.put("MaxLength", ((TextField) entityItem).getMaxLength());
        } else if (entityItem instanceof DateTimeField) {
            fieldRuleMap.put("MustInput", ((DateTimeField) entityItem).getMustInputType());
        } else if (entityItem instanceof DateRangeField) {
            fieldRuleMap.put("MustInput", ((DateRangeField) entityItem).getMustInputType());
        } else if (entityItem instanceof PictureField) {
            fieldRuleMap.put("MustInput", ((PictureField) entityItem).getMustInputType());
        } else if (entityItem instanceof IconField) {
            fieldRuleMap.put("MustInput", ((IconField) entityItem).getMustInputType());
        } else if (entityItem instanceof RadioField) {
            fieldRuleMap.put("MustInput", ((RadioField) entityItem).getMustInputType());
        } else if (entityItem instanceof AttachmentField) {
            fieldRuleMap.put("MustInput", ((AttachmentField) entityItem).getMustInputType());
        } else if (entityItem instanceof BasedataField) {
            fieldRuleMap.put("MustInput", ((BasedataField) entityItem).getMustInputType());
            // The single and multi basedata branches write the same two keys, so a caller cannot
            // tell them apart from the map alone.
            fieldRuleMap.put("BaseEntityId", ((BasedataField) entityItem).getBaseEntityId());
        } else if (entityItem instanceof MulBasedataField) {
            fieldRuleMap.put("MustInput", ((MulBasedataField) entityItem).getMustInputType());
            fieldRuleMap.put("BaseEntityId", ((MulBasedataField) entityItem).getBaseEntityId());
        }
        // A null entityItem fails every instanceof test, so null and unlisted classes both produce
        // an empty map rather than an exception.
        return fieldRuleMap;
    }

    /**
     * Converts the combo's options into one map per option, in the order getItems returns them.
     * Each map holds a _Type tag of ComboItem beside the option's Value and Caption.
     */
    private static List<Map<String, Object>> getItems(ComboField entityItem) {

        List<Map<String, Object>> itemsMap = Lists.newArrayListWithExpectedSize(8);
        List<ComboItem> items = entityItem.getItems();

        // With no options the loop is skipped and an empty list is returned, so both combo
        // branches still put an Items key.
        if (CollectionUtils.isNotEmpty(items)) {
            for (ComboItem item : items) {
                // A capacity of 4 covers the three entries written below.
                Map<String, Object> map = Maps.newHashMapWithExpectedSize(4);
                map.put("_Type", "ComboItem");
                map.put("Value", item.getValue());
                map.put("Caption", item.getCaption());
                itemsMap.add(map);
            }
        }
        return itemsMap;
    }
}
