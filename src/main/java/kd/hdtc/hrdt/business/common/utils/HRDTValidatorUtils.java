/*
 * Checks entry rows for a repeated value in one column and, at the first repeat, returns a
 * localized message that names the repeating row; otherwise it returns null.
 */
package kd.hdtc.hrdt.business.common.utils;

import com.google.common.collect.Sets;

import java.util.Locale;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;

public class HRDTValidatorUtils {

    /**
     * 校验分录重复
     *
     * @param entryEntity 分录数据
     * @param validateKey 校验值key
     * @param tipKey  提示值key(字符类型)
     * @return 有重复返回提示信息,没有重复返回null
     */
    public static String validateEntryEntityRepeat(DynamicObjectCollection entryEntity, String validateKey, String tipKey) {
        if (!ObjectUtils.isEmpty(entryEntity)) {
            String defaultMessage = ResManager.loadKDString("分录数据【%s】已存在，请修改。", "HRDTValidatorUtils_1", "hdtc-hrdt-business", new Object[0]);
            // Values are compared through the set's equals and hashCode, so two rows with a null
            // value also count as a repeat. For values A, B, A, the third row's tip text fills the
            // %s and checking stops there.
            Set<Object> ids = Sets.newHashSetWithExpectedSize(entryEntity.size());
            for (DynamicObject dataEntity : entryEntity) {
                Object validateValue = dataEntity.get(validateKey);
                String tipName = dataEntity.getString(tipKey);
                if (ids.contains(validateValue)) {
                    return String.format(Locale.ROOT, defaultMessage, tipName);
                }
                ids.add(validateValue);
            }
        }
        return null;
    }


}
