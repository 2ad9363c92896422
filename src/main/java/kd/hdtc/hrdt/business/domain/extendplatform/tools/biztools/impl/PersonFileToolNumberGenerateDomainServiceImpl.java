/*
 * Builds the number-derivation rules for person file tool pages, an 18-character length limit plus
 * a map from page type to a function that turns a source number into a page number. getMulFunc
 * reads the file type id from the params once and derives a two-digit code that every function in
 * the map appends. Each function lower-cases the number, swaps "hrpi" for "hspm", then adds a "c"
 * (card pages) or "a" (list pages) marker, the code and a page-type suffix.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.impl;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.function.Function;

import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdt.business.common.constants.PersonFileToolConstants;
import kd.hdtc.hrdt.business.domain.extendplatform.base.impl.NumberGenerateDomainServiceImpl;

public class PersonFileToolNumberGenerateDomainServiceImpl extends NumberGenerateDomainServiceImpl {

    /**
     * Maximum length reported to the base class through getLargestLength.
     */
    private static final int LARGEST_LENGTH = 18;

    @Override
    protected int getLargestLength() {
        return LARGEST_LENGTH;
    }

    @Override
    protected Map<String, Function<String, String>> getMulFunc(Map<String, Object> params) {
        // A missing FILE_TYPE_ID entry makes toString throw NullPointerException, and a
        // non-numeric value makes parseLong throw NumberFormatException, so callers must supply a
        // numeric id.
        Object fileTypeId = params.get(PersonFileToolConstants.FILE_TYPE_ID);
        // Keeps the tens and hundreds digits of the id: 1234567 / 10 = 123456, and 123456 % 100 =
        // 56, giving "56". The result has no leading zero, so 1203 gives "0" rather than "00".
        String finalFileType = (Long.parseLong(fileTypeId.toString()) / 10) % 100 +"";
        // ImmutableMap.build() throws if the same key is put twice, so each page type may appear
        // only once.
        return ImmutableMap.<String, Function<String, String>> builder()
                // 人员信息卡片-信息视图
                .put("basecard", number -> {
                    // Empty numbers skip the rewrite and only get the suffix appended. Example:
                    // "hrpi_empinfo" with code "56" becomes "hspm_empinfoc56_dv".
                    if (StringUtils.isNotEmpty(number)) {
                        number = number.toLowerCase().replace("hrpi", "hspm");
                    }
                    return number + "c" + finalFileType + "_dv";
                })
                // 人员信息卡片-信息视图-单据选单
                .put("pbasecard", number -> {
                    if (StringUtils.isNotEmpty(number)) {
                        number = number.toLowerCase().replace("hrpi", "hspm");
                    }
                    return number + "c" + finalFileType + "_pdv";
                })
                // 人员信息卡片
                .put("mobilecardview", number -> {
                    if (StringUtils.isNotEmpty(number)) {
                        number = number.toLowerCase().replace("hrpi", "hspm");
                    }
                    return number + "c" + finalFileType + "_mdg";
                })
                // 人员信息卡片-迁移信息视图
                .put("mbasecard", number -> {
                    if (StringUtils.isNotEmpty(number)) {
                        number = number.toLowerCase().replace("hrpi", "hspm");
                    }
                    return number + "c" + finalFileType + "_mdv";
                })
                // 人员信息卡片-信息视图-非单据视图
                .put("dialog", number -> {
                    if (StringUtils.isNotEmpty(number)) {
                        number = number.toLowerCase().replace("hrpi", "hspm");
                    }
                    return number + "c" + finalFileType + "_dg";
                })
                // 人员信息卡片-信息视图-单据选单-非单据视图
                .put("pdialog", number -> {
                    if (StringUtils.isNotEmpty(number)) {
                        number = number.toLowerCase().replace("hrpi", "hspm");
                    }
                    return number + "c" + finalFileType + "_pdg";
                })
                // 人员信息列表
                .put("pagebase", number -> {
                    if (StringUtils.isNotEmpty(number)) {
                        number = number.toLowerCase().replace("hrpi", "hspm");
                    }
                    // List pages use "a" instead of the card pages' "c", so "hrpi_x" with code
                    // "56" becomes "hspm_xa56_dv".
                    return number + "a" + finalFileType + "_dv";
                })


                // 人员信息列表-信息视图-单据选择
                .put("ppagebase", number -> {
                    if (StringUtils.isNotEmpty(number)) {
                        number = number.toLowerCase().replace("hrpi", "hspm");
                    }
                    return number + "a" + finalFileType + "_pdv";
                })
                // 人员迁移信息列表-信息视图
                .put("basevform", number -> {
                    if (StringUtils.isNotEmpty(number)) {
                        number = number.toLowerCase().replace("hrpi", "hspm");
                    }
                    return number + "a" + finalFileType + "_mdv";
                })
                .build();
    }
}
