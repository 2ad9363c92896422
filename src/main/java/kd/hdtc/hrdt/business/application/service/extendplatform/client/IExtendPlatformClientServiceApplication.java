package kd.hdtc.hrdt.business.application.service.extendplatform.client;

import java.util.List;
import java.util.Map;

import kd.hdtc.hrdt.business.application.service.extendplatform.base.model.BizModelAbilityBo;

/**
 * description: 扩展平台C端应用服务
 *
 */
public interface IExtendPlatformClientServiceApplication {

	/**
	 * 构建扩展平台树
	 *
	 * @return 扩展平台树
	 */
	Map<String, Object> buildExtendPlatformTree();

	/**
	 * 根据业务数据模型查询能力
	 *
	 * @param bizModelId 业务数据模型id
	 * @return 能力列表
	 */
	List<BizModelAbilityBo> getAbilitiesByBizModel(long bizModelId);

}
