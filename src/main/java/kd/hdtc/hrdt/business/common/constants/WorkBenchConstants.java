/*
 * Collects the entity numbers, property keys, page parameter names and cache keys shared by the
 * workbench code: the role, tool, knowledge, work item and usage record entities, the tool and
 * knowledge entries, and the cache slots for a link and for selected apps and menus. Every member
 * is an implicitly public static final String.
 */
package kd.hdtc.hrdt.business.common.constants;

/**
 * CURRENT_WORK_BENCH_ROLE_ID and CURRENT_WORKBENCHROLE_ID hold the same string
 * "currentWorkBenchRoleId", so either name reads and writes the same key;
 * WORK_BENCH_ROLE_BASE_DATA is a mixed-case path and matches only in that exact casing.
 */
public interface WorkBenchConstants {

    /**
     * workBenchRole实体
     */
    String HRDT_WORKBENCH_ROLE_ENTITY = "hrdt_workbenchrole";
    /**
     * 工具实体
     */
    String HRDT_TOOL_DETAIL_ENTITY = "hrdt_tooldetail";
    /**
     * 知识文档实体
     */
    String HRDT_KNOWLEDGE_INFO_ENTITY = "hrdt_knowledgeinfo";
    /**
     * 用户引用的角色记录
     */
    String HRDT_WBROLE_RECORD_ENTITY = "hrdt_wbrolerecord";
    /**
     * 常用工具使用记录
     */
    String HRDT_COMTOOL_RECORD_ENTITY = "hrdt_comtoolrecord";
    /**
     * 工作项实体
     */
    String HRDT_WORK_ITEM = "hrdt_workitem";
    /**
     * 工作项集合实体
     */
    String HRDT_WORK_ITEM_SET = "hrdt_workitemset";

    /**
     * 工作项基础资料
     */
    String WORK_ITEM = "workitem";

    /**
     * WORK_ITEM_ID and WORK_ITEM_NAME extend WORK_ITEM with ".id" and ".name", the same pattern as
     * TOOL_ID, TOOL_NAME, KNOWLEDGE_ID and KNOWLEDGE_NAME below.
     */
    String WORK_ITEM_ID = "workitem.id";

    String WORK_ITEM_NAME = "workitem.name";

    /**
     * 工作项工具分录
     */
    String TENTRY_ENTITY = "tentryentity";

    /**
     * 业务知识分录
     */
    String KENTRY_ENTITY = "kentryentity";

    /**
     * 工具箱-工作台设置
     */
    String CURRENT_WORK_BENCH_ROLE_ID = "currentWorkBenchRoleId";
    /**
     * 用户
     */
    String USER = "user";
    /**
     * BosBill单据编码-通用
     */
    String COMMON = "common";
    /**
     * BosBill单据编码-热点
     */
    String HOT = "hot";

    /**
     * 页面地址
     */
    String TOOL_PAGE_ADDR = "toolpageaddr";
    /**
     * 表单地址
     */
    String FORM_TOOL_PAGE_ADDRESS = "formtoolpageaddr";
    /**
     * 工作台角色
     */
    String WORK_BENCH_ROLE = "workbenchrole";
    /**
     * 工作台角色输入框中拿BaseDataId的字段
     */
    String WORK_BENCH_ROLE_BASE_DATA = "workBenchRole.FBasedataId";
    /**
     * 工作台角色ID
     */
    String CURRENT_WORKBENCHROLE_ID = "currentWorkBenchRoleId";
    /**
     * 工具
     */
    String TOOL = "tool";
    /**
     * 工具id
     */
    String TOOL_ID = "tool.id";
    /**
     * 工具名称
     */
    String TOOL_NAME = "tool.name";
    /**
     * 次数
     */
    String COUNT = "count";

    /**
     * 知识链接类型
     */
    String LINK_TYPE = "linktype";

    /**
     * 知识链接
     */
    String KNOWLEDGE_LINK = "knowledgelink";

    /**
     * 业务知识分录的字段标识 知识
     */
    String KNOWLEDGE = "knowledge";

    /**
     * 知识id
     */
    String KNOWLEDGE_ID = "knowledge.id";
    /**
     * 知识文档名称
     */
    String KNOWLEDGE_NAME = "knowledge.name";

    /**
     * From here on the keys are camel-case page parameter names such as pageUrl and imgUrl, or
     * names with a cache_ prefix, unlike the lower-case property keys above, and matching on them
     * is case-sensitive.
     */
    String VECTORAP_VALUE = "vectorapvalue";

    /**
     * 添加工具界面的卡片数据拿url参数
     */
    String PAGE_URL = "pageUrl";

    /**
     * 添加工具界面的卡片数据拿图片参数
     */
    String IMG_URL = "imgUrl";

    /**
     * 添加知识链接的图标
     */
    String ICON = "icon";

    /**
     * 用于缓存单据链接的url
     */
    String CACHE_LINK_URL = "cache_linkUrl";

    /**
     * 用于缓存单据链接的icon
     */
    String CACHE_LINK_ICON = "cache_linkIcon";

    /**
     * 用于缓存单据链接的title
     */
    String CACHE_LINK_TITLE = "cache_linkTitle";

    /**
     * 用于缓存多选框选中的应用信息
     */
    String CACHE_SEL_APPID = "cache_sel_appId";


    /**
     * 用于缓存多选框选中的功能信息
     */
    String CACHE_SEL_MENUID = "cache_sel_menuId";
}
