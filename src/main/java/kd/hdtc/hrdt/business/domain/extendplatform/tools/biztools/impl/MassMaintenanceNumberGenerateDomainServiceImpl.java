/*
 * Supplies one tool type's number rules to the shared number-generation base class: a 20-character
 * limit and a main function that lowercases a number and replaces "hrpi" with "hspm". It also
 * supplies three keyed functions that lowercase the number and append a fixed suffix.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.impl;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.function.Function;

import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdt.business.domain.extendplatform.base.impl.NumberGenerateDomainServiceImpl;

public class MassMaintenanceNumberGenerateDomainServiceImpl extends NumberGenerateDomainServiceImpl {

    private static final int LARGEST_LENGTH = 20;


    @Override
    protected Function<String, String> getMainFunc() {
        // Empty input comes back unchanged, and replace rewrites every occurrence of "hrpi", not
        // only a leading one.
        return number -> {
            if (StringUtils.isNotEmpty(number)) {
                number = number.toLowerCase().replace("hrpi", "hspm");
            }
            return number;
        };
    }

    @Override
    protected int getLargestLength() {
        return LARGEST_LENGTH;
    }

    @Override
    protected Map<String, Function<String, String>> getMulFunc() {
        // Unlike the main function, these keyed variants leave "hrpi" as it is, so "HRPI_Emp"
        // becomes "hrpi_empquery" under "query".
        ImmutableMap.Builder<String, Function<String, String>> builder = ImmutableMap.builder();
        return builder
                .put(
                        "query", number -> {
                            if (StringUtils.isNotEmpty(number)) {
                                number = number.toLowerCase();
                            }
                            return number + "query";
                        })
                .put(
                        "list", number -> {
                            if (StringUtils.isNotEmpty(number)) {
                                number = number.toLowerCase();
                            }
                            return number + "list";
                        })
                .put(
                        "tab", number -> {
                            if (StringUtils.isNotEmpty(number)) {
                                number = number.toLowerCase();
                            }
                            // Only this suffix adds an underscore, so "abc" yields "abc_tab" but
                            // "abclist".
                            return number + "_tab";
                        })
                .build();


    }
}
