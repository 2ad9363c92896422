package kd.hdtc.hrdt.business.domain.file;

import java.util.List;

import kd.bos.form.IFormView;

/**
 * File operations for the tools: packing file paths into one archive and writing string content to
 * a file.
 */
public interface IFilePackageDomainService {

    /**
     * 将文件从临时文件复制到最终位置
     *
     * @param filePaths 原始文件
     *
     * @param zipFileName 最终生成文件名称
     * @param view
     * @return 打包完成
     */
    boolean compress(List<String> filePaths, String zipFileName, IFormView view);

    /**
     * json 生成 file, 通过fileId(下载)
     *
     */
    String createFileByString(String content, String filePath);

    String getPresetPath(String content, String filePath);
}
