/*
 * Supplies a multi-record personnel file tool's number rules to the shared number-generation base
 * class: a 20-character limit and nine keyed functions. Each function lowercases the base number,
 * replaces every "hrpi" with "hspm", then appends a letter and a suffix. The keys differ only in
 * that letter and suffix: "c" goes with the card, dialog and mobile card keys, and "a" goes with
 * the page and form keys.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.impl;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.function.Function;

import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdt.business.domain.extendplatform.base.impl.NumberGenerateDomainServiceImpl;

public class MulPersonFileNumberGenerateDomainServiceImpl extends NumberGenerateDomainServiceImpl {

    /**
     * This is the same limit as the mass-maintenance tool and two more than the cadre file tool.
     */
    private static final int LARGEST_LENGTH = 20;

    @Override
    protected int getLargestLength() {
        return LARGEST_LENGTH;
    }

    @Override
    protected Map<String, Function<String, String>> getMulFunc() {
        // ImmutableMap.Builder rejects a repeated key when build runs, so every key added here
        // must be new.
        ImmutableMap.Builder<String, Function<String, String>> builder = ImmutableMap.builder();
        return builder
                .put(
                        "basecard", number -> {
                            // Empty input skips the rewrite and yields only the letter and suffix,
                            // such as "c_dv".
                            if (StringUtils.isNotEmpty(number)) {
                                number = number.toLowerCase().replace("hrpi", "hspm");
                            }
                            // For example, "HRPI_File" becomes "hspm_filec_dv".
                            return number + "c" + "_dv";
                        })
                .put(
                        "pbasecard", number -> {
                            if (StringUtils.isNotEmpty(number)) {
                                number = number.toLowerCase().replace("hrpi", "hspm");
                            }
                            // The "p" suffixes pair pbasecard, pdialog and ppagebase with their
                            // unprefixed keys.
                            return number + "c" + "_pdv";
                        })
                .put(
                        "mobilecardview", number -> {
                            if (StringUtils.isNotEmpty(number)) {
                                number = number.toLowerCase().replace("hrpi", "hspm");
                            }
                            // mobilecardview and mbasecard end in "_mdg" and "_mdv", the same
                            // dg/dv split that dialog and basecard use.
                            return number + "c" + "_mdg";
                        })
                .put(
                        "mbasecard", number -> {
                            if (StringUtils.isNotEmpty(number)) {
                                number = number.toLowerCase().replace("hrpi", "hspm");
                            }
                            return number + "c" + "_mdv";
                        })
                .put(
                        "dialog", number -> {
                            if (StringUtils.isNotEmpty(number)) {
                                number = number.toLowerCase().replace("hrpi", "hspm");
                            }
                            return number + "c" + "_dg";
                        })
                .put(
                        "pdialog", number -> {
                            if (StringUtils.isNotEmpty(number)) {
                                number = number.toLowerCase().replace("hrpi", "hspm");
                            }
                            return number + "c" + "_pdg";
                        })
                .put(
                        "pagebase", number -> {
                            if (StringUtils.isNotEmpty(number)) {
                                number = number.toLowerCase().replace("hrpi", "hspm");
                            }
                            // The "a" keeps pagebase apart from basecard, which would otherwise
                            // also end in "c_dv". For example, "HRPI_File" gives "hspm_filea_dv".
                            return number + "a" + "_dv";
                        })
                .put(
                        "ppagebase", number -> {
                            if (StringUtils.isNotEmpty(number)) {
                                number = number.toLowerCase().replace("hrpi", "hspm");
                            }
                            return number + "a" + "_pdv";
                        })
                .put(
                        "basevform", number -> {
                            if (StringUtils.isNotEmpty(number)) {
                                number = number.toLowerCase().replace("hrpi", "hspm");
                            }
                            // basevform shares the "a" letter with pagebase but uses the "_mdv"
                            // suffix that mbasecard pairs with "c".
                            return number + "a" + "_mdv";
                        })

                .build();

    }
}
