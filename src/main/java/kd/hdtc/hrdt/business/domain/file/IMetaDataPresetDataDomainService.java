package kd.hdtc.hrdt.business.domain.file;

import java.util.List;
import java.util.Map;

/**
 * Produces preset and rollback content as strings. Filters are passed as strings, and each
 * rollback method takes the same arguments as its preset counterpart.
 */
public interface IMetaDataPresetDataDomainService {


    /**
     * 生成元数据文件
     *
     * @param entityNumber 实体
     * @param qFilter 过滤条件
     */
    String getPresetDataString( String entityNumber, String qFilter);

    /**
     * 获取不全部分来的type 的元数据
     *
     * @param entityNumber
     * @param qFilter
     * @param entryQFilter
     */
    String getPresetDataStringOnlyEntry( String entityNumber, String qFilter, Map<String, String> entryQFilter);

    List<String> downloadMeteFileByNumbers(List<String> numberList);

    /**
     * 获取元数据回滚使用的content文件
     *
     * @param entityNumber
     * @param entityId
     * @return
     */
    String getMetaRollbackContentString( String entityNumber, String entityId);


    /**
     * 获取预制回滚文件
     *
     * @return
     */
    String getPresetDataRollbackString( String entityNumber, String qFilter);

    /**
     * 获取预制回滚文件
     *
     * @return
     */
    String getPresetDataRollbackStringOnlyEntry( String entityNumber, String qFilter, Map<String, String> entryQFilter);
}
