/*
 * Keeps the default text, resource id and project of one localizable message and resolves them
 * through ResManager only when loadKDString is called.
 */
package kd.hdtc.hrdt.common.util;

import kd.bos.dataentity.resource.ResManager;

/**
 * 枚举多语言桥接类，保存中文文本、资源id与项目名，按当前语言加载文本
 */
public class MultiLangEnumBridge {

    /**
     * 中文文本
     */
    private final String description;

    /**
     * 资源id
     */
    private final String resourceId;

    /**
     * 项目名
     */
    private final String project;

    public MultiLangEnumBridge(String description, String resourceId, String project) {
        this.description = description;
        this.resourceId = resourceId;
        this.project = project;
    }

    /**
     * 加载当前语言的文本
     *
     * @return 多语言文本
     */
    public String loadKDString() {
        return ResManager.loadKDString(description, resourceId, project);
    }
}
