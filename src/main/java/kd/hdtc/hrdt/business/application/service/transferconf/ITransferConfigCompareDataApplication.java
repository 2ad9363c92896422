/*
 * Application contract for comparing transfer configuration data. One method takes a list of
 * configuration descriptors and returns the comparison as a single string. The other builds
 * field-level difference details from source and target value maps, using the entity type that
 * describes them.
 */
package kd.hdtc.hrdt.business.application.service.transferconf;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.hdtc.hrdt.business.common.model.TransferConfigCompareDataBo;
import kd.hdtc.hrdt.business.common.model.TransferConfigCompareDataDetailBo;

public interface ITransferConfigCompareDataApplication {

    /**
     * 根据传入的配置信息进行对比(可以实现不同类型的比对逻辑)
     *
     * @param transferConfigCompareDataBos 配置信息
     */
    String getConfigCompareDataByConfigInfo(List<TransferConfigCompareDataBo> transferConfigCompareDataBos);

    /**
     * 根据比对数据获取比对之后的详细信息
     *
     * @param sourceData source数据
     * @param targetData target数据
     * @param entityType 实体
     */
    List<TransferConfigCompareDataDetailBo> getDiffCompareData(Map<String, Object> sourceData, Map<String, Object> targetData, IDataEntityType entityType) throws ParseException;



}
