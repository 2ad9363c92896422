/*
 * Checks how each tool derives the numbers of its target pages from a source entity number, and
 * how the person app event is registered. Every generator gets a set of source numbers and returns
 * a map of named target numbers for each source. Those numbers are shortened to a length limit by
 * keeping the head and tail of the middle part, then given a suffix per target. The
 * mass-maintenance generator also adds an ISV prefix read from a system property, and adds it only
 * once.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.common.collect.ImmutableMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdt.business.common.constants.AppHisEventConstants;
import kd.hdtc.hrdt.business.common.utils.SplitNumberUtil;
import kd.hdtc.hrdt.business.domain.extendplatform.base.INumberGenerateDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.hander.PersonAppEventHandler;
import kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.impl.CadreFileToolNumberGenerateDomainServiceImpl;
import kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.impl.MassMaintenanceNumberGenerateDomainServiceImpl;
import kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.impl.MulPersonFileNumberGenerateDomainServiceImpl;
import kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.impl.PersonFileToolNumberGenerateDomainServiceImpl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 编码生成：各工具目标编码的后缀、长度截取与 ISV 前缀；人员应用事件登记
 */
public class NumberGenerateAndAppEventTest {

    /**
     * Runs the generator over the given source plus hrpi_other and returns only the source's map.
     * A null params argument picks the overload that takes no extra parameters.
     */
    private static Map<String, String> numbers(INumberGenerateDomainService generator, String source, Map<String, Object> params) {
        Map<String, Map<String, String>> result = params == null
            ? generator.generateMulBySourceNumber(new HashSet<>(Arrays.asList(source, "hrpi_other")))
            : generator.generateMulBySourceNumber(new HashSet<>(Arrays.asList(source, "hrpi_other")), params);
        // Both sources must get a map, so a batch with several sources is covered as well.
        assertEquals(2, result.size());
        return result.get(source);
    }

    @Test
    public void toolNumbersAreCutToTheirLengthThenSuffixed() {
        // 人员档案：18 位内，hrpi_ 前缀保留，中段取首 6 尾 6 加长度个位；文件类型 1010 取十百位 01 -> "1"
        Map<String, String> person = numbers(new PersonFileToolNumberGenerateDomainServiceImpl(), "hrpi_empeducationinfo",
            ImmutableMap.of("fileTypeId", 1010L));
        // The middle part empeducationinfo has 16 characters, so the kept head empedu and tail
        // oninfo are followed by the digit 6, for 18 characters in total.
        assertEquals("hrpi_empeduoninfo6", person.get("current_entity_number_func"));
        // Page numbers switch the hrpi_ prefix to hspm_ and then add a page-type letter, the
        // file-type digits and a suffix.
        assertEquals("hspm_empeduoninfo6c1_dv", person.get("basecard"));
        assertEquals("hspm_empeduoninfo6c1_pdg", person.get("pdialog"));
        assertEquals("hspm_empeduoninfo6c1_mdg", person.get("mobilecardview"));
        assertEquals("hspm_empeduoninfo6a1_mdv", person.get("basevform"));
        // Ten target numbers in all, including those not asserted one by one.
        assertEquals(10, person.size());

        // Called without params, so the suffixes below have no file-type digits.
        Map<String, String> mul = numbers(new MulPersonFileNumberGenerateDomainServiceImpl(), "hrpi_empeducationinfo", null);
        // This generator keeps seven characters at each end, empeduc and ioninfo, plus 6, for 20
        // characters in all.
        assertEquals("hrpi_empeducioninfo6", mul.get("current_entity_number_func"));
        assertEquals("hspm_empeducioninfo6a_pdv", mul.get("ppagebase"));
        assertEquals("hspm_empeducioninfo6c_dg", mul.get("dialog"));

        // The file type is given as a string here, and the expected 56 is the hundreds-and-tens
        // digit pair of 1234567.
        Map<String, String> cadre = numbers(new CadreFileToolNumberGenerateDomainServiceImpl(), "SOECS_CadreFile",
            ImmutableMap.of("fileTypeId", "1234567"));
        // The source number is returned unchanged, upper case included, while the derived page
        // numbers are all lower case.
        assertEquals("SOECS_CadreFile", cadre.get("current_entity_number_func"));
        // The whole map is compared, so this generator must produce exactly these four keys.
        assertEquals(ImmutableMap.of("current_entity_number_func", "SOECS_CadreFile", "basecard", "soebs_cadrefilec56_dv",
            "dialog", "soebs_cadrefilec56_dg", "pagebase", "soebs_cadrefilea56_dv"), cadre);
    }

    @Test
    public void otherIsvNumbersGetItsPrefixOnce() {
        // The ISV prefix is read from this system property while the generator runs.
        System.setProperty("standin.isv", "acme");
        try {
            MassMaintenanceNumberGenerateDomainServiceImpl mass = new MassMaintenanceNumberGenerateDomainServiceImpl();
            // The middle part pmtlongentityname has 17 characters, hence the trailing 7 after
            // shortening.
            Map<String, String> longer = numbers(mass, "hrpi_pmtlongentityname", null);
            assertEquals("acme_hspm_pmtloname7", longer.get("current_entity_number_func"));
            assertEquals("acme_hspm_pmtloname7query", longer.get("query"));
            assertEquals("acme_hspm_pmtloname7_tab", longer.get("tab"));
            // A source that already starts with the prefix does not get it twice, though hrpi_
            // still becomes hspm_.
            assertEquals("acme_hspm_x", numbers(mass, "acme_hrpi_x", null).get("current_entity_number_func"));
            // Short numbers are not cut but still get the prefix and the hspm_ swap.
            assertEquals("acme_hspm_y", numbers(mass, "hrpi_y", null).get("current_entity_number_func"));
        } finally {
            // Cleared in finally so a failed assertion does not leave the prefix in place for
            // later tests.
            System.clearProperty("standin.isv");
        }
        // A number within the limit comes back unchanged.
        assertEquals("hrpi_short", SplitNumberUtil.getSplitNumber("hrpi_short", 20));
        // With no known app prefix, the whole 19-character string is the middle part: head unknow,
        // tail rylong and the digit 9 give 13 characters.
        assertEquals("unknowrylong9", SplitNumberUtil.getSplitNumber("unknownapp_verylong", 13));
    }

    @Test
    public void personAppEventIsSavedOncePerApp() {
        HRBaseServiceHelper events = new HRBaseServiceHelper("hrcs_appdefaultevent");
        PersonAppEventHandler handler = new PersonAppEventHandler();
        // The same app is registered twice with different event ids.
        handler.savePersonAppEventInfo("hbss", AppHisEventConstants.Value.PERSON_EVENT_ID);
        handler.savePersonAppEventInfo("hbss", AppHisEventConstants.Value.CADRE_EVENT_ID);

        DynamicObject[] rows = events.query("id,actionapp,evententity",
            new QFilter[] {new QFilter("actionapp.number", "=", "hbss")});
        // Only one row exists per app, and it keeps the first event id instead of the later cadre
        // one.
        assertEquals(1, rows.length);
        assertEquals(AppHisEventConstants.Value.PERSON_EVENT_ID.longValue(), rows[0].getLong("evententity"));
        assertEquals("hbss", rows[0].getDynamicObject("actionapp").getString("number"));
    }
}
