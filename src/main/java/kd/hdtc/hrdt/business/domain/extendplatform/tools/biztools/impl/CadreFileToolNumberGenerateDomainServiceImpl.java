/*
 * Supplies one tool type's number rules to the shared number-generation base class: an
 * 18-character limit and three keyed functions, each turning a base number into a variant number.
 * Each variant is the lowercased base number with "soecs" replaced by "soebs", then a letter, a
 * code taken from the file type id in the parameters, and a suffix.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.impl;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.function.Function;

import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdt.business.common.constants.PersonFileToolConstants;
import kd.hdtc.hrdt.business.domain.extendplatform.base.impl.NumberGenerateDomainServiceImpl;

public class CadreFileToolNumberGenerateDomainServiceImpl extends NumberGenerateDomainServiceImpl {

    private static final int LARGEST_LENGTH = 18;

    @Override
    protected int getLargestLength() {
        return LARGEST_LENGTH;
    }

    @Override
    protected Map<String, Function<String, String>> getMulFunc(Map<String, Object> params) {
        // The parameter must be present and must hold a decimal integer, because its string form
        // is parsed as a long.
        Object fileTypeId = params.get(PersonFileToolConstants.FILE_TYPE_ID);
        // tens and hundreds digits of the file type id
        String finalFileType = (Long.parseLong(fileTypeId.toString()) / 10) % 100 + "";
        ImmutableMap.Builder<String, Function<String, String>> builder = ImmutableMap.builder();
        return builder
                .put(
                        "basecard", number -> {
                            // An empty number skips the rewrite and receives only the letter, code
                            // and suffix.
                            if (StringUtils.isNotEmpty(number)) {
                                number = number.toLowerCase().replace("soecs", "soebs");
                            }
                            return number + "c" + finalFileType + "_dv";
                        })
                .put(
                        "dialog", number -> {
                            if (StringUtils.isNotEmpty(number)) {
                                number = number.toLowerCase().replace("soecs", "soebs");
                            }
                            return number + "c" + finalFileType + "_dg";
                        })
                .put(
                        "pagebase", number -> {
                            if (StringUtils.isNotEmpty(number)) {
                                number = number.toLowerCase().replace("soecs", "soebs");
                            }
                            return number + "a" + finalFileType + "_dv";
                        })
                .build();

    }
}
