/*
 * Shortens a number that exceeds a maximum length. An ISV prefix and one application-number prefix
 * are kept intact, and the rest is cut to its head and tail plus a digit derived from its length.
 * Application numbers are loaded from the business app service and cached per thread.
 */
package kd.hdtc.hrdt.business.common.utils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.devportal.api.BizAppService;
import kd.bos.service.ServiceFactory;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdt.business.common.utils.platform.ISVServiceUtils;

/**
 * @desc 长度切割工具
 */
public class SplitNumberUtil {

    /**
     * A per-thread cache that is set once it is loaded non-empty and is not cleared anywhere here.
     */
    private static final ThreadLocal<Set<String>> NUMBER_LIST_THREAD_LOCAL = ThreadLocal.withInitial(() -> new HashSet<>(16));

    public static String getSplitNumber(String number, int largestNumberLeg) {
        // Null, empty or short enough numbers come back unchanged.
        if (StringUtils.isEmpty(number) || number.length() <= largestNumberLeg) {
            return number;
        }
        String isv = ISVServiceUtils.getCurrentISV();
        String isvSplitCoin = isv + "_";
        StringBuilder sb = new StringBuilder();
        StringBuilder dealStr = new StringBuilder(number);
        // The ISV prefix is matched on a lowercased copy, while dealStr keeps the original case,
        // so the application prefix match below is case-sensitive.
        number = number.toLowerCase(Locale.ROOT);
        if (number.startsWith(isvSplitCoin)) {
            sb.append(isvSplitCoin);
            dealStr.delete(0, isvSplitCoin.length());
            largestNumberLeg -= isvSplitCoin.length();
        }

        Set<String> appNumberList = getAppNumberList();
        if (CollectionUtils.isNotEmpty(appNumberList)) {
            for (String appNumber : appNumberList) {
                String appStartStr = appNumber + "_";
                // Only a prefix at position 0 counts. The set's iteration order decides which one
                // is taken when several application numbers match.
                if (dealStr.indexOf(appStartStr) != 0) {
                    continue;
                }
                sb.append(appStartStr);
                dealStr.delete(0, appStartStr.length());
                largestNumberLeg -= appStartStr.length();
                break;
            }
        }

        // The head gets half the remaining limit and the tail one less than the rest, leaving room
        // for one digit. For a limit of 10 and the 16-character abcdefghijklmnop: index 5,
        // lastIndex 4, giving abcde, mnop and 6, so abcdemnop6.
        int index = largestNumberLeg / 2;
        int lastIndex = largestNumberLeg - index - 1;
        sb.append(dealStr.substring(0, index));
        sb.append(dealStr.substring(dealStr.length() - lastIndex, dealStr.length()));
        sb.append(dealStr.length() % 10);
        return sb.toString();
    }

    private static Set<String> getAppNumberList() {
        Set<String> dataSet = NUMBER_LIST_THREAD_LOCAL.get();
        // An empty set from an earlier failed load makes the next call query the service again.
        if (CollectionUtils.isNotEmpty(dataSet)) {
            return dataSet;
        }
        BizAppService bizAppService = ServiceFactory.getService(BizAppService.class);
        DynamicObjectCollection appInfoList = bizAppService.getAllBizApps();
        if (CollectionUtils.isNotEmpty(appInfoList)) {
            dataSet = appInfoList.stream().map(info -> info.getString("number")).collect(Collectors.toSet());
            NUMBER_LIST_THREAD_LOCAL.set(dataSet);
        }
        return dataSet;
    }

}
