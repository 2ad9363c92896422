package kd.hdtc.hrdt.business.application.service.extendplatform.base;

import java.util.List;

import kd.bos.form.IFormView;

/**
 * Builds a zip from the selected records' results, either raw export data or rollback SQL, and
 * downloads it.
 */
public interface IBizModelRecordApplicationService {


    /**
     * 导出工具的raw执行数据
     *
     * @param ids 记录id
     * @return
     */
    boolean downloadRecordByIds(List<Object> ids, IFormView view);

    /**
     * 导出工具的rollback回滚信息
     *
     * @param ids 记录id
     * @return
     */
    boolean downloadRollbackStrByIds(List<Object> ids, IFormView view);
}
