package kd.hdtc.hrdt.business.domain.file;

import java.util.List;

import kd.bos.form.IFormView;

public interface IFilePackageDomainService {

    /**
     * 将文件从临时文件复制到最终位置
     *
     * @param tmpFiles 原始文件
     *
     * @param finalFileName 最终生成文件名称
     * @param view
     * @return 打包完成
     */
    boolean compress(List<String> tmpFiles, String finalFileName, IFormView view);

    /**
     * json 生成 file, 通过fileId(下载)
     *
     */
    String createFileByString(String content, String fileName);

    String getPresetPath(String presetType, String name);
}
