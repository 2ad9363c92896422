package kd.hdtc.hrdt.business.domain.file;

import java.util.List;
import java.util.Map;

public interface IMetaDataPresetDataDomainService {


    /**
     * 生成元数据文件
     *
     * @param dataString 具体到打包文件中的名称  ./domain/entity/path111_ent_495513556681432064.json
     * @param nameList  根据路径调用不同api获取数据  hspm_ext_bizEntityConfig ~ /domain/entity[hspm_ext_bizEntityConfig]/metadata.json[0]
     */
    String getPresetDataString( String dataString, String nameList);

    /**
     * 获取不全部分来的type 的元数据
     *
     * @param dataString
     * @param nameList
     * @param keyNumberMap
     */
    String getPresetDataStringOnlyEntry( String dataString, String nameList, Map<String, String> keyNumberMap);

    List<String> downloadMeteFileByNumbers(List<String> numberList);

    /**
     * 获取元数据回滚使用的content文件
     *
     * @param metaType
     * @param number
     * @return
     */
    String getMetaRollbackContentString( String metaType, String number);


    /**
     * 获取预制回滚文件
     *
     * @return
     */
    String getPresetDataRollbackString( String dataString, String nameList);

    /**
     * 获取预制回滚文件
     *
     * @return
     */
    String getPresetDataRollbackStringOnlyEntry( String dataString, String nameList, Map<String, String> keyNumberMap);
}
