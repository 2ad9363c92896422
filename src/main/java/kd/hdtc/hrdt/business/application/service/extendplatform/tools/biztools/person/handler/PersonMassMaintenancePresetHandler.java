/*
 * Prepares and persists the records that attach a generated mass-maintenance tab to the "hspm"
 * app. The constructor fixes the tab number, builds a localized tab name from the source entity
 * name and then loads override values for the business unit, parent page and import plugin.
 * getMetadataGenParam describes the dynamic-form metadata to generate for the tab.
 * saveRelatePanelSet stores an hbss_relatepanelset record pointing at a page and then clears the
 * panel-set cache. saveInfoClass stores the info-class configuration linking the form, query, list
 * and tab numbers. Each override getter falls back to a built-in constant when its configured
 * value is empty.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person.handler;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.metadata.model.plugin.AbstractModelOperater;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.common.constants.PersonFileToolConstants;
import kd.hdtc.hrdt.business.domain.config.IHRDTBaseConfigDomainService;
import kd.hdtc.hrdt.business.domain.ext.IPersonInfoClassifyCnfEntityService;
import kd.hr.hbp.business.service.rp.HRRelatePanelSetFactory;

public class PersonMassMaintenancePresetHandler {
    private final IHRDTBaseConfigDomainService ihrdtBaseConfigDomainService = ServiceFactory.getService(IHRDTBaseConfigDomainService.class);
    /**
     * Configuration overrides; replaced by initParams at the end of the constructor, before any
     * getter can read them.
     */
    Map<String, String> params = Maps.newHashMapWithExpectedSize(8);
    /**
     * 信息集维护关联面板界面业务单元
     */
    private static final String HSPM_INFO_CLASSIFY_RELATE_PANEL_BIZ_UNIT_ID = "3AFH/LKOBE6L";

    /**
     * 信息集维护面板父级
     */
    private static final String PARENT_FILE_PAGE = "2=G599BNQBH1";

    /**
     * 中间表Excel导入的类
     */
    private static final String HSPM_INFO_CLASSIFY_IMPORT_PLUGIN = "kd.sdk.hr.hspm.opplugin.InfoclassifyImportPlugin";


    /**
     * Tab metadata number, taken unchanged from the constructor's tabNumber.
     */
    private String metaDataNumber;
    /**
     * Localized tab name produced by buildTabName.
     */
    private String metaDataName;
    /**
     * Unformatted source entity name, reused as the name of the relate panel set record.
     */
    private String sourceMetaDataName;
    /**
     * Service that creates the empty info-class record and saves it in saveInfoClass.
     */
    private IPersonInfoClassifyCnfEntityService personInfoClassifyCnfEntityService = ServiceFactory.getService(IPersonInfoClassifyCnfEntityService.class);


    /**
     * 配置初始化
     *
     * @param tabNumber 面板编码
     * @param sourceMetaDataName 来源实体名称
     */
    public PersonMassMaintenancePresetHandler(String tabNumber, String sourceMetaDataName) {
        this.metaDataNumber = tabNumber;
        // Example: source name "Education" gives "Education页签" under the "%1$s页签" template; a null
        // name is formatted as "null".
        this.metaDataName = buildTabName(sourceMetaDataName);
        this.sourceMetaDataName = sourceMetaDataName;
        // Safe to call last, since nothing in the constructor reads params; the getters run only
        // in later calls.
        initParams();
    }

    /**
     * 生成关联面板的元数据
     * @return 元数据参数
     */
    public MetadataGenParam getMetadataGenParam() {
        MetadataGenParam metadataGenParam = new MetadataGenParam();
        BaseParam baseParam = new BaseParam();
        // The BaseParam is attached before it is filled; the setters below change that same
        // object, so the returned param carries every value.
        metadataGenParam.setBaseParam(baseParam);
        baseParam.setMetadataName(metaDataName);
        baseParam.setMetadataNumber(metaDataNumber);
        baseParam.setParentId(getParentPage());
        baseParam.setBizUnitId(getMassMaintenanceRelatePanelUnit());
        baseParam.setModelType(AbstractModelOperater.OBJECT_TYPE.DynamicFormModel.name());
        baseParam.setAppId("hspm");
        baseParam.setType(MetadataGenTypeEnum.NORMAL_METADATA);
        return metadataGenParam;
    }

    /**
     * 保存面板配置信息
     * @param entityNumber 实体编码
     * @param sourceMetaDataNumber 来源元数据模型编码
     * @return 配置
     */
    public DynamicObject[] saveRelatePanelSet(String entityNumber, String sourceMetaDataNumber) {
        final DynamicObjectType type = EntityMetadataCache.getDataEntityType("hbss_relatepanelset");
        DynamicObject dyn = new DynamicObject(type);
        // Number is the source model number plus PersonFileToolConstants.EXT_PL, upper-cased with
        // Locale.ROOT so the result does not depend on the server locale.
        dyn.set("number", (sourceMetaDataNumber + PersonFileToolConstants.EXT_PL).toUpperCase(Locale.ROOT));
        dyn.set("name", sourceMetaDataName);
        // Entity type 1260 matches the "1260" key whose cache clearRelatePanelSetCache clears.
        dyn.set("entitytype", 1260L);
        dyn.set("appid", "1WXBPN7+OHJZ");
        // pageinfo links the panel set to the page given by entityNumber.
        dyn.set("pageinfo", entityNumber);
        dyn.set("pagetype", "3");
        dyn.set("mainpropname", "person");
        dyn.set("enable", "1");
        dyn.set("status", "C");
        dyn.set("index", 999);
        // The record is saved before the cache is cleared, so the next cache load already includes
        // it.
        DynamicObject[] savedPanelSets = (DynamicObject[]) SaveServiceHelper.save(new DynamicObject[] {dyn});
        clearRelatePanelSetCache();
        return savedPanelSets;
    }

    /**
     * 保存配置信息
     * @param formNumber 详情号
     * @param queryNumber 查询号
     * @param listNumber 列表号
     * @param tabNumber 维护号
     * @param sourceKey 来源
     * @param name 名称
     * @return 主键
     */
    public Object saveInfoClass(String formNumber, String queryNumber, String listNumber, String tabNumber, String sourceKey, String name) {
        // Starts from an empty record supplied by the service and fills each field by key.
        DynamicObject dyn = personInfoClassifyCnfEntityService.generateEmptyDynamicObject();
        dyn.set("formkey", formNumber);
        dyn.set("querykey", queryNumber);
        dyn.set("listkey", listNumber);
        dyn.set("tabkey", tabNumber);
        dyn.set("sourcekey", sourceKey);
        dyn.set("defaultimporttype", "new");
        // Stored as the single comma-separated text "radiofield1,radiofield2".
        dyn.set("defaultlockuis",
            new StringBuilder().append("radiofield1").append(",").append("radiofield2")
                .toString());
        // Import plugin class from configuration, or the built-in import plugin when none is set.
        dyn.set("importplugin", getImportPlugin());
        dyn.set("name", name);
        dyn.set("type", "1");
        // Returns whatever the service's save returns, which the method's doc describes as the
        // primary key.
        return personInfoClassifyCnfEntityService.save(dyn);
    }

    /**
     * 清除相关service缓存
     */
    public void clearRelatePanelSetCache() {
        //清除相关service缓存
        HRRelatePanelSetFactory.clearHRRelatePanelSetMap("1260");
    }

    private String buildTabName(String name) {
        // The resource key and project select the localized template, and %1$s takes the given
        // name.
        return String.format(Locale.ROOT, ResManager.loadKDString("%1$s页签", "PersonMassMaintenanceRelatePanelSetHandler_0", "hdtc-hrdt-business", new Object[0]), name);
    }

    private String getMassMaintenanceRelatePanelUnit() {
        // An empty or missing override falls back to the constant, which holds the same string as
        // the default business unit in PersonMassMaintenanceFormHandler.
        String param = params.get("hspm_info_classify_relate_panel_biz_unit_id");
        return StringUtils.isEmpty(param) ? HSPM_INFO_CLASSIFY_RELATE_PANEL_BIZ_UNIT_ID : param;
    }

    private String getParentPage() {
        String param = params.get("hspm_info_classify_relate_panel_parent_file_page");
        return StringUtils.isEmpty(param) ? PARENT_FILE_PAGE : param;
    }

    private String getImportPlugin() {
        String param = params.get("hspm_info_classify_import_plugin");
        return StringUtils.isEmpty(param) ? HSPM_INFO_CLASSIFY_IMPORT_PLUGIN : param;
    }

    public String getMetaDataNumber() {
        return this.metaDataNumber;
    }

    public String getMetaDataName() {
        return this.metaDataName;
    }

    private void initParams() {
        // Only these three keys are loaded, so any new override read by a getter must also be
        // added here.
        params = ihrdtBaseConfigDomainService.queryBaseConfigValueByNumberList(Arrays.asList("hspm_info_classify_relate_panel_biz_unit_id", "hspm_info_classify_relate_panel_parent_file_page", "hspm_info_classify_import_plugin"));
    }

}
