/*
 * Works out the next order number for a new configuration group and checks whether a group is
 * preset. The number is read from the parent group and its direct children. Order numbers are
 * dot-separated segments padded to at least two digits. A parent with no children gives its own
 * number plus ".01". Otherwise the largest child's last segment is raised by one.
 */
package kd.hdtc.hrdt.business.domain.transfer.configgroup.impl;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdt.business.domain.transfer.configgroup.IConfigGroupDomainService;
import kd.hdtc.hrdt.business.domain.transfer.entity.IConfigGroupEntityService;
import kd.hdtc.hrdt.business.domain.transfer.entity.impl.ConfigGroupEntityServiceImpl;
import kd.hr.hbp.common.util.HRStringUtils;

public class ConfigGroupDomainServiceImpl implements IConfigGroupDomainService {
    private Log log = LogFactory.getLog(ConfigGroupDomainServiceImpl.class);
    private IConfigGroupEntityService configGroupEntityService = new ConfigGroupEntityServiceImpl();

    @Override
    public String queryMaxConfigGroupOrderField(Long parentId) {
        if (parentId == null) {
            return "01";
        }
        // The filter also returns the parent row itself, so a parent with no children still yields
        // a row to extend.
        QFilter filter = new QFilter("parent", "=", parentId);
        filter.or(new QFilter("id", "=", parentId));

        DynamicObject[] dynArr = configGroupEntityService.query("id,parent.id,number,orderfield", new QFilter[]{filter}, "orderfield desc");
        if (!ObjectUtils.isEmpty(dynArr)) {
            // 序号位数多者大（"07.100" 在 "07.99" 之后），位数相同按文本
            DynamicObject confGroupDyn = Arrays.stream(dynArr).max(Comparator.comparing((DynamicObject dyn) -> Objects.toString(dyn.getString("orderfield"), ""),
                    Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder()))).get();
            long id = confGroupDyn.getLong("id");
            // The parent won the comparison, so no child outranks it. For example, parent "07"
            // gives "07.01".
            if (parentId.longValue() == id) {
                return confGroupDyn.getString("orderfield") + "." + "01";
            }
            String curOrderField = confGroupDyn.getString("orderfield");
            log.info("queryMaxConfigGroupOrderField,parentId={},curOrderField={}", parentId, curOrderField);

            if (HRStringUtils.isNotEmpty(curOrderField)) {
                String[] orderFieldArr = curOrderField.split("\\.");
                if (orderFieldArr.length > 1) {
                    String lastOrderNumStr = orderFieldArr[orderFieldArr.length - 1];
                    // The prefix keeps everything before the last segment. For example, "07.09"
                    // gives prefix "07." and segment 9 + 1 = 10, so the result is "07.10". A
                    // non-numeric segment throws NumberFormatException.
                    String prefixOrderNum = curOrderField.substring(0, curOrderField.lastIndexOf(lastOrderNumStr));
                    int maxOrderNum = Integer.parseInt(lastOrderNumStr) + 1;
                    return prefixOrderNum + getNewOrderNum(maxOrderNum);
                } else {
                    // A single segment is raised directly, for example "05" becomes "06".
                    int maxOrderNum = Integer.parseInt(curOrderField) + 1;
                    return getNewOrderNum(maxOrderNum);
                }
            }
        }
        // Reached when no row matched or the chosen order number is empty.
        return "01";
    }

    private String getNewOrderNum(int maxOrderNum) {
        // Values below 10 get one leading zero, so 3 becomes "03", while 10 and above are left as
        // they are.
        return maxOrderNum >= 10 ? "" + maxOrderNum : "0" + maxOrderNum;
    }

    @Override
    public boolean isSysPresetById(Long id) {
        // A group counts as preset only when its "issyspreset" field is "1" and its id equals the
        // given id.
        QFilter filter = new QFilter("issyspreset", "=", "1");
        filter.and(new QFilter("id", "=", id));
        return configGroupEntityService.isExists(filter);
    }


}
