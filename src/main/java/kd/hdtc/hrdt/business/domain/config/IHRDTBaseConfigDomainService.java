package kd.hdtc.hrdt.business.domain.config;

import java.util.List;
import java.util.Map;

/**
 * @description: 基础配置 领域层接口
 **/
public interface IHRDTBaseConfigDomainService {

    /**
     * description: 根据number获取配置值
     *
     * @param number 标识
     * @return 配置值
     */
    String queryBaseConfigValueByNumber(String number);

    /**
     * description: 根据number集合获取配置值
     *
     * @param numberList number集合
     * @return Map<number, value>
     */
    Map<String, String> queryBaseConfigValueByNumberList(List<String> numberList);

    /**
     * description: 更新基础配置表的值
     *
     * @param number number
     * @param value  value
     */
    void updateBaseConfigValue(String number, String value);
}
