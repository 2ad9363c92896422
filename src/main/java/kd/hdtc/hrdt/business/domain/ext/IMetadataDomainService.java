package kd.hdtc.hrdt.business.domain.ext;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdt.business.common.model.MetadataBo;

/**
 * @description: 元数据 领域层接口
 **/
public interface IMetadataDomainService {

    /**
     * description:获取元数据信息
     *
     * @param number         标识
     * @param fetchFields    是否需要返回实体字段信息
     * @param fetchStandardFields 是否需要返回标准字段
     * @return 元数据业务对象
     */
     MetadataBo getMetaInfoByNumber(String number, boolean fetchFields, boolean fetchStandardFields);

    /**
     * description:根据实体编码列表获取表单元数据
     *
     * @param entityNumbers 实体标识集合
     * @return 表单元数据对象
     */
     DynamicObject[] getBosFormMetaByEntityNumbers(List<String> entityNumbers);

    /**
     * description:根据系统ID获取系统编号
     *
     * @param bizAppIds 应用ID集合
     * @return 应用实体元数据对象
     */
    DynamicObject[] getBosFormBizAppNumberByBizAppIds(Set<String> bizAppIds);

    /**
     * description: 判断动态表单是否存在
     *
     * @param numbers 标识
     * @return 是否
     */
    Map<String, Boolean> isExistMetaData(Collection<String> numbers);
}
