package kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person;

import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;

/**
 * @Description 人员批量数据构建工具服务
 *
 */
public interface IPersonMassMaintenanceApplicationService {

	/**
	 * 根据人员模型编码匹配实现类，执行方法，获取数据批量维护对象(如不存在实现类,构建指定字段批量维护的对象)
	 *
	 * @param number 人员模型编码
	 * @param bizModelId 业务模型id
	 * @param isJobPerson 是否是任职记录
	 * @return 数据批量维护对象
	 */
	ToolResultBo generateMassMaintenanceInfoByNumber(String number, Long bizModelId, boolean isJobPerson);
}
