package kd.hdtc.hrdt.business.application.service.extendplatform.tools;

/**
 * @Description 基本批量新增工具服务
 *
 */
public interface IBaseEntityToolApplicationService {

	/**
	 * 指定字段生效
	 */
	void addRecords();

	/**
	 * 失效一批数据
	 */
	void rollback();
}
