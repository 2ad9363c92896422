package kd.hdtc.hrdt.business.common.constants;

/**
 * @description: 拓展平台常量
 */
public interface ExtendPlatFormConstants {

    /**
     * 业务模型分类表
     */
    String HRDT_BIZ_MODEL_TYPE_ENTITY = "hrdt_bizmodeltype";

    /**
     * 业务模型配置表
     */
    String HRDT_BIZ_MODEL_CONFIG_ENTITY = "hrdt_bizmodelconfig";

    /**
     * 业务模型实体
     */
    String HRDT_BIZ_MODEL_CONFIG_ENTITY_DETAIL = "hrdt_bizmodel_entity";

    /**
     * 业务模型生效结果
     */
    String HRDT_BIZ_MODEL_ABILITY_ENTITY = "hrdt_bizmodelability";

    /**
     * 业务模型操作记录表
     */
    String BIZMODELRECORD_ENTITY = "hrdt_bizmodelrecord";

    /**
     * 业务模型
     */
    String BIZ_MODEL = "bizmodel";

    /**
     * 业务模型id
     */
    String BIZ_MODEL_ID = "bizmodel.id";

    /**
     * 业务模型全称
     */
    String BIZ_MODEL_FULL_NAME = "bizmodel.fullname";

    /**
     * 业务模型分类
     */
    String BIZ_MODEL_TYPE = "bizmodeltype";

    /**
     * 保存并生效
     */
    String SAVE_AND_EFFECT = "saveandeffect";

    /**
     * 业务模型分类id
     */
    String BIZ_MODEL_TYPE_ID = "bizmodeltype.id";

    /**
     * 业务模型分类编码
     */
    String BIZ_MODEL_TYPE_NUMBER = "bizmodeltype.number";

    /**
     * 业务模型分类层级
     */
    String BIZ_MODEL_TYPE_LEVEL = "bizmodeltype.level";

    /**
     * 主实体编码
     */
    String MAIN_ENTITY_NUMBER = "mainentity.number";

    /**
     * 层级
     */
    String LEVEL="level";

    /**
     * 业务领域
     */
    String BIZAREA = "bizarea";

    /**
     * 二级领域
     */
    String BIZ_SUB_AREA = "bizsubarea";

    /**
     * 业务单元
     */
    String BIZ_UNIT = "bizunit";

    /**
     * 业务实体
     */
    String ENTITY = "entity";

    /**
     * 业务应用
     */
    String BIZ_APP = "bizapp";

    /**
     * 结果
     */
    String RESULT = "result";

    /**
     * 结果标签
     */
    String RESULT_TAG = "result_tag";

    /**
     * 业务单元名称
     */
    String BIZ_UNIT_NAME = "bizunitname";

    /**
     * 继承模板
     */
    String INHERIT_TPL = "inherittpl";

    /**
     * 继承路径
     */
    String INHERIT_PATH = "inheritpath";

    /**
     * 主实体
     */
    String MAIN_ENTITY = "mainentity";

    /**
     * 是否可拓展
     */
    String IS_EXT_DATA = "isextdata";

    /**
     * ISV
     */
    String ISV = "isv";

    /**
     * 可拓展字段
     */
    String INHERIT_ENTRY_ENTITY = "inheritentryentity";

    /**
     * 已拓展字段
     */
    String SUB_ENTRY_ENTITY = "subentryentity";

    /**
     * 拓展字段实体
     */
    String SUB_ENTITY = "subEntity";

    /**
     * 生效状态
     */
    String EFFECTIVE_STATUS = "effectivestatus";

    /**
     * 生效状态为失败
     */
    String EFFECTIVE_STATUS_ERROR = "0";

    /**
     * 生效状态为未生效
     */
    String EFFECTIVE_STATUS_NO = "1";

    /**
     * 生效状态为已生效
     */
    String EFFECTIVE_STATUS_YES = "2";

    /**
     * 生效状态为回滚
     */
    String EFFECTIVE_STATUS_ROLLBACK = "3";

    /**
     * 错误信息
     */
    String ERROR_MESSAGE = "errormessage";

    /**
     * 人员信息实体关系配置实体
     */
    String HRPI_PERSON_ENTITY_CONF = "hrpi_personentityconf";

    /**
     * 拓展关联单元后缀
     */
    String EXTEND_SUFFIX = "extpl";

    /**
     * 描述控件
     */
    String DESC_AP = "desc_ap";

    /**
     * 产出结果多选
     */
    String ABILITY_AP = "ability_ap";

    /**
     * 产出结果具体内容
     */
    String ABILITY_AP_BIG = "ability_ap_big";

    /**
     * 模型类型多选
     */
    String OP_AP = "op_ap";

    /**
     * 树形控件
     */
    String CONTROL_TREE_AP = "customcontrolap";

    /**
     * 描述
     */
    String CONTROL_DESC_AP = "customcontrolap_desc";

    /**
     * 树形结果多选
     */
    String CONTROL_ABILITIES_AP = "controlap_abilities";
    /**
     * 树形结果具体内容
     */
    String CONTROL_ABILITIES_AP_BIG = "controlap_abilities_big";

    /**
     * 标题
     */
    String TITLE = "title";

    /**
     * 描述
     */
    String DESCRIPTION = "description";

    /**
     * 选中节点id
     */
    String SELECTED_NODE_ID = "selectedNodeId";

    /**
     * 选中节点
     */
    String SELECTED_NODE = "selectedNode";

}
