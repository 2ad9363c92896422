package kd.hdtc.hrdt.business.domain.transfer.configgroup;

public interface IConfigGroupDomainService {

    /**
     * 获取配置组下最大的序列号
     *
     * @param parentId 父id
     * @return 已有配置组的最大orderField，组合后的新配置组序列号
     */
    String queryMaxConfigGroupOrderField(Long parentId);

    /**
     * 是否系统内置数据
     *
     * @param id id
     * @return 是否系统内置的数据
     */
    boolean isSysPresetById(Long id);

}
