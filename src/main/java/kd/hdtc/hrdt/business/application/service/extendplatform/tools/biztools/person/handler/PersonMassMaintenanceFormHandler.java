/*
 * Derives the ids, names and plugin settings needed to generate form metadata for an "hspm"
 * mass-maintenance screen from one data model. The constructor first reads a fixed set of
 * configuration keys into params. It then computes the source number, business unit, metadata
 * number and name from the model number and name. Each template, business-unit and plugin getter
 * uses the configured value when it is non-empty, and otherwise falls back to the matching
 * built-in constant. buildTplInfo, buildPlugins and buildSaveOpPlugins package these values as
 * maps for a metadata generator, while metaData is only held for callers through its getter and
 * setter.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person.handler;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.metadata.model.plugin.AbstractModelOperater;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.domain.common.entity.handler.ExtAppInfoHandler;
import kd.hdtc.hrdt.business.domain.config.IHRDTBaseConfigDomainService;

public class PersonMassMaintenanceFormHandler {
    /**
     * Configuration service, used only in initParams to look up the override values.
     */
    private final IHRDTBaseConfigDomainService ihrdtBaseConfigDomainService = ServiceFactory.getService(IHRDTBaseConfigDomainService.class);
    /**
     * Override values keyed by configuration number; the empty map set here is replaced by the
     * query result in initParams, which the constructor calls before anything reads it.
     */
    Map<String, String> params = Maps.newHashMapWithExpectedSize(8);
    /**
     * 员工信息界面
     */
    private static final String HSPM_INFO_CLASSIFY_VIEW_ID = "3A3M76K=YY4R";

    /**
     * 基础信息表单模板
     */
    private static final String HSPM_INFO_CLASSIFY_VIEW_FS_FORM_INFO = "TfFgRChC5j";

    /**
     * 精简视图可隐藏表单模板
     */
    private static final String HSPM_INFOCLASSIFYVIEW_FS_PARENTHIDENINFO = "NOXQwObT9N";
    /**
     * 分组模式模板
     */
    private static final String HSPM_INFOCLASSIFYVIEW_FLEX_PANEL_FORM_INFO = "sEpnDmWVNR";


    /**
     * 信息界面业务单元
     */
    private static final String HSPM_INFO_CLASSIFY_VIEW_BIZ_UNIT_ID = "3AFH/LKOBE6L";

    /**
     * 自定义信息资料表单entity编辑界面插件
     */
    private static final String HSPM_INFO_CLASSIFY_VIEW_FORM_PLUGIN = "kd.sdk.hr.hspm.formplugin.infoclassify.InfoClassifyEditPlugin";
    /**
     * 自定义信息资料表单entity编辑界面插件，带附件的
     */
    private static final String HSPM_INFO_CLASSIFY_VIEW_FORM_PLUGIN_HAVE_ATTACHMENT = "kd.sdk.hr.hspm.formplugin.infoclassify.ext.InfoClassifyAttachmentExtEditPlugin";



    /**
     * 信息界面保存插件
     */
    private static final String HSPM_INFO_CLASSIFY_VIEW_OP_SAVE_PLUGIN = "kd.sdk.hr.hspm.opplugin.ext.InfoClassifyExtSaveOp";

    /**
     * 员工维度实体
     */
    public String dataModelNumber;
    public String dataModelName;
    /**
     * Part of dataModelNumber after its first underscore, computed by getSourceNumber.
     */
    public String sourceNumber;
    /**
     * Generated form number: dataModelNumber lowercased, with "hrpi" replaced by "hspm".
     */
    private String metaDataNumber;
    private String metaDataName;
    /**
     * Business unit taken from configuration, or the built-in default when unset.
     */
    public String bizUnitId;
    /**
     * Map supplied through setMetaData; this class only hands it back through getMetaData.
     */
    private Map<String, Object> metaData;
    public PersonMassMaintenanceFormHandler(String dataModelNumber, String dataModelName) {
        // 先加载配置，业务单元取值依赖配置
        initParams();
        this.dataModelNumber = dataModelNumber;
        this.dataModelName = dataModelName;
        // dataModelNumber and dataModelName must already be assigned here, because
        // getSourceNumber's input, getMassMaintenanceNumber and buildName all read them.
        sourceNumber = getSourceNumber(dataModelNumber);
        bizUnitId = getMassMaintenanceUnit();
        metaDataNumber = getMassMaintenanceNumber();
        metaDataName = buildName();
    }

    /**
     * 构建元数据信息，表单元数据模板
     * @return 参数
     */
    public Map<String, Object> buildTplInfo() {
        Map<String, Object> param = new HashMap<>(16);
        // parentId points the new form at the configured template id, or at the built-in
        // employee-info view id when none is configured.
        param.put("parentId", getMassMaintenanceFormTpl());
        param.put("bizappid", getCurrentAppId());
        // BaseFormModel is the model type; id and name come from values fixed in the constructor,
        // so repeated calls produce equal maps.
        param.put("modelType", AbstractModelOperater.OBJECT_TYPE.BaseFormModel.name());
        param.put("id", metaDataNumber);
        param.put("name", metaDataName);
        return param;
    }

    /**
     * 获取自定义插件的应用id
     * @return 应用id
     */
    public String getCurrentAppId() {
        // App id looked up for "hspm", used as bizappid in buildTplInfo.
        return ExtAppInfoHandler.getExtAppId("hspm");
    }

    /**
     * 获取自定义表单模板id，员工信息界面
     *
     * @return 模板id
     */
    private String getMassMaintenanceFormTpl() {
        String param = params.get("hspm_infoclassifyview_id");
        // StringUtils.isEmpty treats null and "" alike, so a key that is absent from the
        // configuration and a key set to empty both fall back to the constant; every getter below
        // follows the same rule.
        return StringUtils.isEmpty(param) ? HSPM_INFO_CLASSIFY_VIEW_ID : param;
    }

    /**
     * 获取自定义业务单元，员工信息界面
     *
     * @return 业务单元
     */
    private String getMassMaintenanceUnit() {
        String param = params.get("hspm_infoclassifyview_bizunitid");
        return StringUtils.isEmpty(param) ? HSPM_INFO_CLASSIFY_VIEW_BIZ_UNIT_ID : param;
    }

    private String getMassMaintenanceNumber() {
        // Example: "HRPI_PerBankCard" becomes "hrpi_perbankcard" and then "hspm_perbankcard";
        // lowercasing first means any case of "hrpi" matches, and replace changes every
        // occurrence.
        if (StringUtils.isNotEmpty(dataModelNumber)) {
            return dataModelNumber.toLowerCase().replace("hrpi", "hspm");
        }
        // A null or empty number is returned unchanged.
        return dataModelNumber;
    }


    /**
     * 基础信息表单模板
     * @return id
     */
    public String getFsFormApId() {
        String param = params.get("hspm_infoclassifyview_fsforminfo");
        return StringUtils.isEmpty(param) ? HSPM_INFO_CLASSIFY_VIEW_FS_FORM_INFO : param;
    }

    /**
     * 精简视图可隐藏表单模板
     * @return id
     */
    public String getFsHideFormApId() {
        String param = params.get("hspm_infoclassifyview_fs_parenthideninfo");
        return StringUtils.isEmpty(param) ? HSPM_INFOCLASSIFYVIEW_FS_PARENTHIDENINFO : param;
    }

    /**
     * 分组模式模板
     */
    public String getFormApId() {
        String param = params.get("hspm_infoclassifyview_flexpanel_forminfo");
        return StringUtils.isEmpty(param) ? HSPM_INFOCLASSIFYVIEW_FLEX_PANEL_FORM_INFO : param;
    }

    /**
     * 构建自定义信息资料名称
     *
     * @return 自定义信息资料名称
     */
    private String buildName() {
        // The generated name is the data model name unchanged.
        return dataModelName;
    }

    /**
     * 获取自定义信息资料表单entity编辑界面插件
     *
     * @return 插件
     */
    private String getFormPlugin() {
        String param = params.get("hspm_info_classify_view_form_plugin");
        return StringUtils.isEmpty(param) ? HSPM_INFO_CLASSIFY_VIEW_FORM_PLUGIN : param;
    }

    /**
     * 获取自定义信息资料表单entity编辑界面插件，带附件的
     *
     * @return 插件
     */
    private String getFormPluginHaveAttachment() {
        String param = params.get("hspm_info_classify_view_form_plugin_haveattachment");
        return StringUtils.isEmpty(param) ? HSPM_INFO_CLASSIFY_VIEW_FORM_PLUGIN_HAVE_ATTACHMENT : param;
    }

    /**
     * 获取保存校验插件
     * @return 插件
     */
    private String getSaveOpPlugin() {
        String param = params.get("hspm_info_classify_view_op_save_plugin");
        return StringUtils.isEmpty(param) ? HSPM_INFO_CLASSIFY_VIEW_OP_SAVE_PLUGIN : param;
    }
    /**
     * 获取模型名称
     */
    private String getSourceNumber(String fullNumber) {
        if (StringUtils.isBlank(fullNumber)) {
            return fullNumber;
        }
        // Only the first underscore splits: "hrpi_perbankcard" gives "perbankcard", and "a_b_c"
        // gives "b_c"; a blank number or one with no underscore comes back unchanged.
        int index = fullNumber.indexOf('_');
        if (index < 0) {
            return fullNumber;
        }
        return fullNumber.substring(index + 1);
    }

    public String getMetaDataNumber() {
        return metaDataNumber;
    }


    public Map<String, Object> getMetaData() {return metaData;}

    public void setMetaData(Map<String, Object> metaData) {this.metaData = metaData;}

    /**
     * 构建表单元数据的插件
     * @param haveAttachment 是否带多附件的
     * @return 插件参数
     */
    public List<Map<String, Object>> buildPlugins(boolean haveAttachment) {
        List<Map<String, Object>> plugins = new ArrayList<>(4);
        // The attachment flag only chooses which edit-plugin class goes into the single entry.
        String className = haveAttachment ? getFormPluginHaveAttachment() : getFormPlugin();
        // The descriptor has empty FPK and BizAppId, is enabled and carries the chosen class; the
        // entry map is immutable, but the returned list is an ArrayList that callers may extend.
        Map<String, Object> plugin = ImmutableMap.<String, Object>builder().put("FPK", "").put("_Type_", "Plugin")
                .put("Description", "plugin")
                .put("ClassName", className)
                .put("Enabled", Boolean.TRUE)
                .put("BizAppId", "").build();
        plugins.add(plugin);
        return plugins;
    }

    /**
     * 构建表单元数据保存插件
     * @return 插件参数
     */
    public List<Map<String, Object>> buildSaveOpPlugins() {
        List<Map<String, Object>> plugins = new ArrayList<>(4);
        // Same descriptor shape as buildPlugins, but carrying the save-operation plugin class.
        Map<String, Object> plugin = ImmutableMap.<String, Object>builder().put("FPK", "").put("_Type_", "Plugin")
                .put("Description", "plugin")
                .put("ClassName", getSaveOpPlugin())
                .put("Enabled", Boolean.TRUE)
                .put("BizAppId", "").build();
        plugins.add(plugin);
        return plugins;
    }

    private void initParams() {
        // All eight keys are queried in one call; the getters read only these keys, so any new
        // override key must also be added to this list.
        params = ihrdtBaseConfigDomainService.queryBaseConfigValueByNumberList(Arrays.asList("hspm_infoclassifyview_id", "hspm_infoclassifyview_fsforminfo", "hspm_infoclassifyview_fs_parenthideninfo", "hspm_infoclassifyview_bizunitid", "hspm_info_classify_view_form_plugin", "hspm_info_classify_view_op_save_plugin", "hspm_infoclassifyview_flexpanel_forminfo", "hspm_info_classify_view_form_plugin_haveattachment"));
    }
 }
