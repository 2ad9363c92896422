/*
 * Checks the filter the tools service builds for an ability: it should select models of the
 * ability's type that lie under any of the ability's range models. Each test saves a small t6 tree
 * through BizModelFixture and runs the filter against hrdt_bizmodelconfig.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.tools;

import static kd.hdtc.hrdt.business.application.service.extendplatform.BizModelFixture.ENTITY_TYPE;
import static kd.hdtc.hrdt.business.application.service.extendplatform.BizModelFixture.UNIT_TYPE;
import static kd.hdtc.hrdt.business.application.service.extendplatform.BizModelFixture.ability;
import static kd.hdtc.hrdt.business.application.service.extendplatform.BizModelFixture.model;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdt.business.application.service.extendplatform.tools.common.IToolsApplicationService;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 业务能力适用的业务模型过滤条件
 */
public class ToolsApplicationServiceTest {

    private final IToolsApplicationService service = ServiceFactory.getService(IToolsApplicationService.class);

    /**
     * Runs the filter and keeps only numbers that start with t6, sorted, so rows saved by other
     * tests do not change the outcome.
     */
    private static List<String> select(QFilter filter) {
        return Arrays.stream(new HRBaseServiceHelper("hrdt_bizmodelconfig").query("number", filter.toArray()))
            .map(row -> row.getString("number")).filter(n -> n.startsWith("t6")).sorted().collect(Collectors.toList());
    }

    @Test
    public void filterSelectsModelsOfTheAbilityTypeUnderItsRanges() {
        DynamicObject root = model("t6root", null, UNIT_TYPE);
        DynamicObject unit = model("t6unit", root, UNIT_TYPE);
        model("t6a", unit, ENTITY_TYPE);
        model("t6b", model("t6sub", unit, UNIT_TYPE), ENTITY_TYPE);
        // 长编码前缀相同的兄弟节点不在范围内
        model("t6c", model("t6unitx", root, UNIT_TYPE), ENTITY_TYPE);
        DynamicObject other = model("t6other", root, UNIT_TYPE);
        model("t6d", other, ENTITY_TYPE);
        // The ability targets entity models, passes no tool, and ranges over both unit and other.
        DynamicObject ability = ability("t6ability", ENTITY_TYPE, null, unit, other);

        // t6a and t6b lie under unit, the second through t6sub, and t6d lies under other; the
        // unit-type models and t6c under t6unitx are excluded.
        assertEquals(Arrays.asList("t6a", "t6b", "t6d"), select(service.buildBizModelQFilter(ability.getLong("id"))));
    }

    @Test
    public void unknownAbilityOrNoRangeSelectsNothing() {
        model("t6e", model("t6root2", null, UNIT_TYPE), ENTITY_TYPE);
        // An unknown ability id of -1 and an ability with no range models both give a filter that
        // matches no t6 model.
        assertTrue(select(service.buildBizModelQFilter(-1L)).isEmpty());
        DynamicObject noRange = ability("t6norange", ENTITY_TYPE, null);
        assertTrue(select(service.buildBizModelQFilter(noRange.getLong("id"))).isEmpty());
    }
}
