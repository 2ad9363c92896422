/*
 * Checks that base-config values are read by number, in single and batch form, and that an update
 * changes the stored value. Rows are written straight into hrdt_baseconfig through the save
 * helper, then read back only through the domain service. The last step reads the raw row again to
 * confirm that updating a value leaves the other columns alone.
 */
package kd.hdtc.hrdt.business.domain.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 基础配置值
 */
public class HRDTBaseConfigDomainServiceTest {

    private final IHRDTBaseConfigDomainService service = ServiceFactory.getService(IHRDTBaseConfigDomainService.class);

    /**
     * Inserts one hrdt_baseconfig row with the number reused as its name, so the test can later
     * check that an update kept the name.
     */
    private static void save(String number, String value) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrdt_baseconfig");
        DynamicObject config = helper.generateEmptyDynamicObject();
        config.set("number", number);
        config.set("name", number);
        config.set("value", value);
        helper.saveOne(config);
    }

    @Test
    public void readAndUpdateValues() {
        save("bct_one", "a,b");
        save("bct_two", "c");
        assertEquals("a,b", service.queryBaseConfigValueByNumber("bct_one"));
        // A number with no row yields an empty string rather than null.
        assertEquals("", service.queryBaseConfigValueByNumber("bct_none"));
        Map<String, String> values = service.queryBaseConfigValueByNumberList(Arrays.asList("bct_one", "bct_two", "bct_none"));
        // Numbers with no row are left out of the batch result, so three requested numbers give
        // two entries.
        assertEquals(2, values.size());
        assertEquals("c", values.get("bct_two"));

        service.updateBaseConfigValue("bct_two", "d");
        assertEquals("d", service.queryBaseConfigValueByNumber("bct_two"));
        // Reads the raw row after the update to show that only the value column changed and the
        // name set by save is still there.
        DynamicObject row = new HRBaseServiceHelper("hrdt_baseconfig").queryOne("name", new QFilter[] {new QFilter("number", "=", "bct_two")});
        assertEquals("bct_two", row.getString("name"));
    }
}
