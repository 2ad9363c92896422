/*
 * Derives, for each source number, a map of generated numbers. The optional main function is
 * applied first. When ISVServiceUtils.isKingdeeISV() is false, the current ISV is added as a
 * prefix, and the result is passed through SplitNumberUtil with a maximum length. That value is
 * stored under "current_entity_number_func", and every extra function is applied to it. The hooks
 * return null here, so the base class yields only the prefixed, limited number. currentIsv and
 * isKingdeeISV are instance state written at the start of each generate call and read by
 * setISVNumber, so concurrent calls on one instance share them.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.base.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdt.business.common.utils.SplitNumberUtil;
import kd.hdtc.hrdt.business.common.utils.platform.ISVServiceUtils;
import kd.hdtc.hrdt.business.domain.extendplatform.base.INumberGenerateDomainService;

public class NumberGenerateDomainServiceImpl implements INumberGenerateDomainService {
    /**
     * Stays true until a generate call runs, so setISVNumber adds no prefix before then.
     */
    private boolean isKingdeeISV = true;
    private String currentIsv;

    /**
     * 得到带下划线的组合编码
     *
     * @param sourceNumbers 源码
     * @return 组合信息
     */
    @Override
    public Map<String, Map<String, String>> generateMulBySourceNumber(Set<String> sourceNumbers) {
        // An empty or null set yields null rather than an empty map.
        if (CollectionUtils.isEmpty(sourceNumbers)) {
            return null;
        }

        Map<String, Map<String, String>> result = new HashMap<>(sourceNumbers.size());

        currentIsv = ISVServiceUtils.getCurrentISV();
        isKingdeeISV = ISVServiceUtils.isKingdeeISV();
        for (String sourceNumber : sourceNumbers) {

            Map<String, String> numberMap = new HashMap<>(4);

            String number = sourceNumber;

            Function<String, String> mainFunc = getMainFunc();
            if (mainFunc != null) {
                number = mainFunc.apply(number);
            }

            // The prefix is added before the length limit, so it counts toward the limit. Example:
            // with ISV "abc", "hr_employee" becomes "abc_hr_employee", 15 characters, and the
            // limit of 25 is then applied to that.
            number = setISVNumber(number);

            //截取过长的编码
            number = dealLargeNumber(number);

            numberMap.put("current_entity_number_func", number);

            Map<String, Function<String, String>> mulFunc = getMulFunc();
            if (CollectionUtils.isNotEmpty(mulFunc)) {
                for (Map.Entry<String, Function<String, String>> mFunc : mulFunc.entrySet()) {
                    if (mFunc.getValue() != null) {
                        // Extra functions receive the processed main number, not the source
                        // number, and a null function is skipped.
                        numberMap.put(mFunc.getKey(), mFunc.getValue().apply(number));
                    }
                }
            }

            // The result is keyed by the original source number, not by the processed one.
            result.put(sourceNumber, numberMap);
        }

        return result;
    }

    /**
     * 得到带下划线的组合编码
     *
     * @param sourceNumbers 源码
     * @param params        参数
     * @return 组合信息
     */
    @Override
    public Map<String, Map<String, String>> generateMulBySourceNumber(Set<String> sourceNumbers, Map<String, Object> params) {
        if (CollectionUtils.isEmpty(sourceNumbers)) {
            return null;
        }

        Map<String, Map<String, String>> result = new HashMap<>(sourceNumbers.size());

        currentIsv = ISVServiceUtils.getCurrentISV();
        isKingdeeISV = ISVServiceUtils.isKingdeeISV();

        for (String sourceNumber : sourceNumbers) {
            String number = sourceNumber;

            Map<String, String> numberMap = new HashMap<>(4);

            Function<String, String> mainFunc = getMainFunc();
            if (mainFunc != null) {
                // Applying mainFunc to sourceNumber gives the same result as the first overload,
                // since number still equals sourceNumber at this point.
                number = mainFunc.apply(sourceNumber);
            }

            number = setISVNumber(number);

            //截取过长的编码
            number = dealLargeNumber(number);

            numberMap.put("current_entity_number_func", number);

            // The subclass hook receives the caller's params and is asked again for every source
            // number.
            Map<String, Function<String, String>> mulFunc = getMulFunc(params);
            if (CollectionUtils.isNotEmpty(mulFunc)) {
                for (Map.Entry<String, Function<String, String>> mFunc : mulFunc.entrySet()) {
                    if (mFunc.getValue() != null) {
                        numberMap.put(mFunc.getKey(), mFunc.getValue().apply(number));
                    }
                }
            }

            result.put(sourceNumber, numberMap);
        }

        return result;
    }

    /**
     * 主要的编码组合号
     *
     * @return func
     */
    protected Function<String, String> getMainFunc() {
        // Hook for subclasses; null leaves the source number unchanged.
        return null;
    }

    /**
     * 返回其他需要组合的数据
     *
     * @return 组合编码
     */
    protected Map<String, Function<String, String>> getMulFunc() {
        return null;
    }

    /**
     * 数据编码允许的最大长度
     *
     * @return 数据编码允许的最大长度
     */
    @SuppressWarnings("PMD.LongVariable")
    protected int getLargestLength() {
        // Default limit passed to SplitNumberUtil; subclasses may return another value.
        return 25;
    }

    /**
     * 返回其他需要组合的数据
     *
     * @param params 转换过程中动态表单需要用到的参数
     * @return 组合编码
     */
    protected Map<String, Function<String, String>> getMulFunc(Map<String, Object> params) {
        return null;
    }

    private String setISVNumber(String number) {
        // The startsWith check uses the ISV without its underscore, so "abc_x" and also "abcd_x"
        // count as already prefixed for ISV "abc".
        if (!isKingdeeISV && StringUtils.isNotEmpty(number) && !number.startsWith(currentIsv)) {
            number = currentIsv + "_" + number;
        }
        return number;
    }

    /**
     * 处理源数据中过长的修改公共方法
     *
     * @param number 编码号
     * @return 截取后的
     */
    public String dealLargeNumber(String number) {
        int largestNumberLeg = getLargestLength();
        // A null or empty number is returned as it is, without calling SplitNumberUtil.
        if (StringUtils.isEmpty(number)) {
            return number;
        }

        return SplitNumberUtil.getSplitNumber(number, largestNumberLeg);
    }
}
