package kd.hdtc.hrdt.business.domain.config.entity;

import java.util.List;
import java.util.Map;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * @description: 基础配置表 持久层
 **/
public interface IHRDTBaseConfigEntityService extends IBaseEntityService {

    /**
     * description: 根据number获取配置值
     *
     * @param number number
     * @return 配置值
     */
    String queryBaseConfigValueByNumber(String number);

    /**
     * description: 根据number集合获取配置值
     *
     * @param numberList number集合
     * @return 配置值
     */
    Map<String, String> queryBaseConfigValueByNumberList(List<String> numberList);
}
