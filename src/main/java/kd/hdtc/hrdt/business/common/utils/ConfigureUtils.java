/*
 * Exposes fixed workbench display limits through static getters: at most 10 roles and at most 8
 * common tools. Changing a limit means editing its constant.
 */
package kd.hdtc.hrdt.business.common.utils;

/**
 * 工作台展示数量配置
 */
public class ConfigureUtils {

    /**
     * 工作台最多展示的角色数
     */
    private static final int WORK_BENCH_ROLE_SIZE = 10;

    /**
     * 工作台最多展示的常用工具数
     */
    private static final int COM_TOOL_SIZE = 8;

    /**
     * 获取工作台最多展示的角色数
     *
     * @return 角色数
     */
    public static int getWorkBenchRoleSize() {
        return WORK_BENCH_ROLE_SIZE;
    }

    /**
     * 获取工作台最多展示的常用工具数
     *
     * @return 常用工具数
     */
    public static int getComToolSize() {
        return COM_TOOL_SIZE;
    }
}
