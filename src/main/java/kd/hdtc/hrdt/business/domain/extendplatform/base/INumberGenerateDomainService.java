package kd.hdtc.hrdt.business.domain.extendplatform.base;

import java.util.Map;
import java.util.Set;

/**
 * 实体编码生成领域服务接口
 */
public interface INumberGenerateDomainService {

    /**
     * 得到带下划线的组合编码
     *
     * @param sourceNumbers 源码
     * @return 源码 -> 组合编码
     */
    Map<String, Map<String, String>> generateMulBySourceNumber(Set<String> sourceNumbers);

    /**
     * 得到带下划线的组合编码
     *
     * @param sourceNumbers 源码
     * @param params        参数
     * @return 源码 -> 组合编码
     */
    Map<String, Map<String, String>> generateMulBySourceNumber(Set<String> sourceNumbers, Map<String, Object> params);
}
