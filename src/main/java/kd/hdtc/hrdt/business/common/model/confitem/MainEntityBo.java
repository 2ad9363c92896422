/*
 * Records which other entities a business-data entity links to and sorts the base-data entities
 * behind its F7 fields into two groups. analysisOtherBiz takes the property-to-entity map from
 * getRelF7ProVsF7EntityNumMap and queries enabled rows of hrdt_configitems whose number is among
 * those entities. The hits are stored in hrConfItemEntityNumList, except this entity's own number.
 * Any numbers left over, again without this entity, are looked up by page.number in enabled rows
 * of ricc_configitems, and the matches go to sysConfItemEntityNumList. Both lists are only
 * appended to, so calling analysisOtherBiz twice adds each number twice.
 */
package kd.hdtc.hrdt.business.common.model.confitem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdt.business.domain.common.entity.impl.CommonServiceImpl;
import kd.hdtc.hrdt.business.domain.transfer.configitem.model.TransferDataBo;

/**
 * 业务数据实体
 */
public class MainEntityBo extends EntityBo {
    private static final Log LOG = LogFactory.getLog(MainEntityBo.class);
    private static final long serialVersionUID = -3805373480933122450L;

    /**
     * 关联的基础资料snap实体
     */
    private List<RelEntityBo> relEntityBoList = new ArrayList<>();
    /**
     * 关联配置项实体
     */
    private List<String> hrConfItemEntityNumList = new ArrayList<>();
    /**
     * 关联系统实体
     */
    private List<String> sysConfItemEntityNumList = new ArrayList<>();
    /**
     * 系统关联实体数据
     */
    private List<SysConfItemBo> sysConfItemBoList = new ArrayList<>();

    /**
     * Shared static condition, enable = "1", added to every query here so that only enabled
     * configuration items are returned.
     */
    private static final QFilter ENABLE_FILTER = new QFilter("enable", "=","1");

    public MainEntityBo() {}

    public MainEntityBo(String entityNumber, String parentEntity, Boolean isNeedAllHis) {
        super(entityNumber, parentEntity, isNeedAllHis);
    }

    @Override
    public void setRowDataIdx(List<TransferDataBo> transferDataBoList) {

    }

    /**
     * 获取启用的配置项信息
     *
     * @param selectFields 查询字段
     * @param filterValSet 过滤值集合
     * @param entityNumber 实体编码
     * @param filterProperty 过滤属性
     * @return List<DynamicObject>
     */
    public List<DynamicObject> getEnableConfItemInfoByEntityNumbers(String selectFields, Set<String> filterValSet, String entityNumber,
            String filterProperty) {
        // A new service is built per call and bound to the given entity, and its rows must satisfy
        // both conditions: filterProperty in filterValSet and enabled.
        CommonServiceImpl configItemService = new CommonServiceImpl(entityNumber);
        return configItemService.queryOriginalList(selectFields, new QFilter[]{new QFilter(filterProperty, "in", filterValSet), ENABLE_FILTER});
    }

    @Override
    public void analysisOtherBiz() {
        // A set is used because several F7 properties may point to the same entity, and each
        // entity number should be queried only once.
        Set<String> allRelBaseDataEntityNumSet = new HashSet<>(16);
        // 获取当前实体关联的基础资料
        Map<String, String> relF7ProVsF7EntityNumMap = getRelF7ProVsF7EntityNumMap();
        // With no F7 links both result lists keep their current contents and no query runs.
        if (CollectionUtils.isEmpty(relF7ProVsF7EntityNumMap)) {
            return;
        }
        LOG.info("ConfigItemDomainServiceImpl.getConfItemData,baseEntityFieldMap={}", relF7ProVsF7EntityNumMap);

        // 区分哪些基础资料是配置项 / 系统实体基础资料
        allRelBaseDataEntityNumSet.addAll(relF7ProVsF7EntityNumMap.values());
        // 获取启用的配置项信息
        List<DynamicObject> confItemDynList = getEnableConfItemInfoByEntityNumbers("number,needallhis", allRelBaseDataEntityNumSet,
                "hrdt_configitems", "number");
        // Example: if the linked entities are {A, B, self} and hrdt_configitems has A and self
        // enabled, hrConfItemEntityNumList gets A, and only B goes on to the system lookup.
        String confItemNumber = this.getEntityNumber();
        if (CollectionUtils.isNotEmpty(confItemDynList)) {
            hrConfItemEntityNumList
                    .addAll(confItemDynList.stream().filter(dyn -> !confItemNumber.equals(dyn.getString("number")))
                            .map(dyn -> dyn.getString("number")).collect(Collectors.toList()));
        }
        // Copied so that removing the configuration-item entities does not change
        // allRelBaseDataEntityNumSet.
        Set<String> sysRelBaseDataEntityNumSet = new HashSet<>(allRelBaseDataEntityNumSet);
        sysRelBaseDataEntityNumSet.removeAll(hrConfItemEntityNumList);
        // 排除当前实体自身
        sysRelBaseDataEntityNumSet.remove(confItemNumber);
        CommonServiceImpl configItemService = new CommonServiceImpl("ricc_configitems");
        List<DynamicObject> sysConfItemDynList = configItemService.queryOriginalList("page.number",
                new QFilter[]{new QFilter("page.number", "in", sysRelBaseDataEntityNumSet), ENABLE_FILTER});
        // The returned page numbers are appended without removing duplicates.
        sysConfItemEntityNumList.addAll(sysConfItemDynList.stream().map(dyn -> dyn.getString("page.number")).collect(Collectors.toList()));
    }

    /**
     * Returns the live list, so changes made by the caller are seen by this object.
     */
    public List<RelEntityBo> getRelEntityBoList() {
        return relEntityBoList;
    }

    public void setRelEntityBoList(List<RelEntityBo> relEntityBoList) {
        this.relEntityBoList = relEntityBoList;
    }

    public List<String> getHrConfItemEntityNumList() {
        return hrConfItemEntityNumList;
    }

    public void setHrConfItemEntityNumList(List<String> hrConfItemEntityNumList) {
        this.hrConfItemEntityNumList = hrConfItemEntityNumList;
    }

    public List<String> getSysConfItemEntityNumList() {
        return sysConfItemEntityNumList;
    }

    public void setSysConfItemEntityNumList(List<String> sysConfItemEntityNumList) {
        this.sysConfItemEntityNumList = sysConfItemEntityNumList;
    }

    public List<SysConfItemBo> getSysConfItemBoList() {
        return sysConfItemBoList;
    }

    public void setSysConfItemBoList(List<SysConfItemBo> sysConfItemBoList) {
        this.sysConfItemBoList = sysConfItemBoList;
    }
}
