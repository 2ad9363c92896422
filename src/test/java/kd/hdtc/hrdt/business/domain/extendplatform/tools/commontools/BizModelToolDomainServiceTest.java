/*
 * Covers batch creation of business models under a parent and the repeat checks on number and
 * name. The batch helper describes the batch-add page to the in-memory metadata store, builds one
 * page object with a parent model and one entry per new model, and the tests pass it or its
 * entries to the service. The saved rows are then read back to check their tree fields.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.tools.commontools;

import static kd.hdtc.hrdt.business.application.service.extendplatform.BizModelFixture.UNIT_TYPE;
import static kd.hdtc.hrdt.business.application.service.extendplatform.BizModelFixture.model;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.MetaStore;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 批量新增业务模型与编码、名称重复校验
 */
public class BizModelToolDomainServiceTest {

    private final IBizModelToolDomainService service = ServiceFactory.getService(IBizModelToolDomainService.class);

    /** 批量新增页面的数据：上级业务模型与待建模型的分录 */
    private static DynamicObject batch(DynamicObject parent, String... numbers) {
        // Registers the page's metadata before the data entity type is looked up below; without it
        // the constructor would have no type to build on.
        MetaStore.put(JSON.parseObject("{'number':'t5_batchadd','fields':[{'key':'bizmodel','type':'BasedataField',"
            + "'target':'hrdt_bizmodelconfig'}],'entries':[{'key':'entryentity','fields':[{'key':'enumber','type':'TextField'},"
            + "{'key':'ename','type':'TextField'},{'key':'mainentity','type':'TextField'}]}]}"));
        DynamicObject batch = new DynamicObject(EntityMetadataCache.getDataEntityType("t5_batchadd"));
        batch.set("bizmodel", parent);
        // Each entry derives its name from its number with a fixed suffix, so a repeated number
        // also repeats the name.
        for (String number : numbers) {
            DynamicObject row = batch.getDynamicObjectCollection("entryentity").addNew();
            row.set("enumber", number);
            row.set("ename", number + "名称");
            row.set("mainentity", "hrdt_bizmodeltpl");
        }
        return batch;
    }

    @Test
    public void batchSaveModelsUnderTheParent() {
        // The parent is itself a child of a root model, so the new models sit at level 3.
        DynamicObject parent = model("t5bunit", model("t5broot", null, UNIT_TYPE), UNIT_TYPE);
        assertTrue(service.batchSaveBizModeConfig(batch(parent, "t5b1", "t5b2")));
        // Sorted by number so t5b2 is always at index 1.
        DynamicObject[] saved = new HRBaseServiceHelper("hrdt_bizmodelconfig").query("id",
            new QFilter[] {new QFilter("parent", "=", parent.getPkValue())}, "number asc");
        assertEquals(2, saved.length);
        // The long number joins the numbers along the path with dots.
        assertEquals("t5broot.t5bunit.t5b2", saved[1].getString("longnumber"));
        assertEquals(3, saved[1].getInt("level"));
        // A new model is its own master.
        assertEquals(saved[1].getLong("id"), saved[1].getLong("masterid"));
        assertEquals("hrdt_bizmodeltpl", saved[1].getString("mainentity.number"));
        assertTrue(saved[1].getBoolean("isaddfield"));
    }

    @Test
    public void numberAndNameRepeatReported() {
        DynamicObject parent = model("t5vunit", null, UNIT_TYPE);
        List<String> messages = new ArrayList<>();
        // t5v1 appears twice in one batch; the repeat is reported once for the number and once for
        // the name, and t5v2 gives no message.
        service.validateBizModelNumberAndNameRepeat(batch(parent, "t5v1", "t5v1", "t5v2")
            .getDynamicObjectCollection("entryentity"), messages);
        assertEquals(Arrays.asList("编码“t5v1”已存在。", "名称“t5v1名称”已存在。"), messages);

        // The service appends to the list, so it is cleared between calls.
        messages.clear();
        // A number equal to an existing model, here the parent, counts as a repeat even though it
        // appears only once in the batch.
        service.validateBizModelNumberAndNameRepeat(batch(parent, "t5vunit", "t5v3")
            .getDynamicObjectCollection("entryentity"), messages);
        assertEquals(Arrays.asList("编码“t5vunit”已存在。", "名称“t5vunit名称”已存在。"), messages);

        messages.clear();
        // A single new, unique number leaves the list empty.
        service.validateBizModelNumberAndNameRepeat(batch(parent, "t5v4").getDynamicObjectCollection("entryentity"), messages);
        assertTrue(messages.isEmpty());
    }
}
