/*
 * Writes string content to local files, packs local files into a ZIP archive and hands results to
 * the platform temporary file cache so the user can download them through a URL. compress streams
 * each listed file into the archive through addFileToZip, deleting each source file once it has
 * been copied. It then uploads the archive, records clean-up data for the temporary file in a
 * distributed cache, opens the download URL in the given view and deletes the local archive.
 * createFileByString and getPresetPath share the same write step; the first returns the local
 * path, the second returns a temporary file cache URL. Every path is normalised by translatePath
 * before use.
 */
package kd.hdtc.hrdt.business.domain.file.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.bos.form.control.UrlUtil;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.util.CollectionUtils;
import kd.hdtc.hrdt.business.domain.file.IFilePackageDomainService;

public class FilePackageDomainServiceImpl implements IFilePackageDomainService {
    private static final Log LOG = LogFactory.getLog(FilePackageDomainServiceImpl.class);

    /**
     * @param filePaths   需要压缩得文件，本地文件路径
     * @param zipFileName 压缩包文件名，整个路径
     * @param view        控件
     */
    @Override
    public boolean compress(List<String> filePaths, String zipFileName, IFormView view) {
        // A null or empty list returns false before any file is created.
        if (CollectionUtils.isEmpty(filePaths)) {
            return false;
        }
        LOG.info("FilePackageDomainServiceImpl compress  filePaths:, {}", filePaths);
        LOG.info("FilePackageDomainServiceImpl compress  zipFileName:, {}", zipFileName);
        File zipFile = new File(zipFileName);
        boolean zipFileReady = true;
        // An existing archive file is reused; the FileOutputStream opened below truncates it. If
        // createNewFile returns false or throws, the method returns false without writing.
        if (!zipFile.exists()) {
            try {
                zipFileReady = zipFile.createNewFile();
            } catch (IOException e) {
                zipFileReady = false;
                LOG.error("FilePackageDomainServiceImpl compress ERROR "
                    + "create zipFile Error,  zipFileName, {}", zipFileName);
            }
        }
        // 新建ZIP包文件失败，返回失败
        if (!zipFileReady) {
            return false;
        }
        ZipOutputStream zos = null;
        InputStream input = null;
        try {
            // 待压缩的文件放在一个数组里面,通过addFileToZip方法把文件逐个添加到ZIP包中
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            // addFileToZip skips missing files silently but throws UncheckedIOException on a read
            // or write error, which the catch below turns into false for the whole archive.
            for (String filePath : filePaths) {
                addFileToZip(zos, filePath);
            }
            // The stream is closed before the archive is read back, so the ZIP central directory
            // is written first. The second close in the finally block then has no effect.
            zos.close();
            // 下载zip包到本地
            input = new FileInputStream(zipFile);
            String resultPath = CacheFactory.getCommonCacheFactory().getTempFileCache().
                saveAsUrl(zipFile.getPath(), input, 5000);
            // The temporary file is identified by the "id" query parameter of the returned URL,
            // and that id forms the cache key below.
            String tempFileId = UrlUtil.getParam(resultPath, "id");
            // The view must be a ListView; any other view type causes a ClassCastException, which
            // the catch turns into a false result.
            ListView listView = (ListView) view;
            String formId = listView.getBillFormId();
            Map<String, Object> refEntityMap = new HashMap<>(3);
            // 统一作为清理条件，如有不同，可通过传入自行解决
            refEntityMap.put("entityNum", formId);
            refEntityMap.put("appId", listView.getFormShowParameter().getServiceAppId());
            // 统一查看权限点
            refEntityMap.put("permissionItemId", "47150e89000000ac");
            // 特别注意缓存的region配置
            DistributeSessionlessCache redisCache =
                CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache(formId);
            // The entry lives in the region named by the list's bill form id under
            // "TempFileCheckId:" plus the temp file id, with a timeout of 600. Any code reading it
            // must use the same region and key format.
            redisCache.put("TempFileCheckId:" + tempFileId,
                SerializationUtils.toJsonString(refEntityMap), 600);
            view.openUrl(resultPath);
            // 下载完成清理文件
            if (!zipFile.delete()) {
                return true;
            }
            return true;
        } catch (Exception e) {
            LOG.error("FilePackageDomainServiceImpl compress ERROR, 打包报错, {}", e.getMessage());
            LOG.error("FilePackageDomainServiceImpl compress ERROR, filePaths, {}", filePaths);
            return false;
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    LOG.error("zos close IOException:", e.getMessage());
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LOG.error("input close IOException:", e.getMessage());
                }
            }
        }
    }

    /**
     * Copies one local file into the open archive, then deletes the source. A null stream or a
     * missing file is skipped without error.
     */
    private void addFileToZip(ZipOutputStream zos, String fullPath)  {
        LOG.info("FilePackageDomainServiceImpl addFileToZip INFO, fullPath：{}", fullPath);
        if (zos == null) {
            return;
        }
        // Backslashes become forward slashes, for example "C:\tmp\a.txt" becomes "C:/tmp/a.txt".
        // This translated full path is also the entry name inside the archive.
        fullPath = translatePath(fullPath);
        File sourceFile = new File(fullPath);
        if (!sourceFile.exists()) {
            return;
        }
        FileInputStream fis = null;
        byte[] buf = new byte[1024];
        try {
            // 在ZIP包中建立文件
            zos.putNextEntry(new ZipEntry(fullPath));
            fis = new FileInputStream(sourceFile);
            int len;
            // 将文件添加到ZIP包中
            while ((len = fis.read(buf)) > 0) {
                zos.write(buf, 0, len);
            }
            // 用完后删除已压缩的文件
            if (!sourceFile.delete()) {
                return;
            }
        } catch (IOException e) {
            LOG.error("FilePackageDomainServiceImpl  addFileToZip error fullPath{} :", fullPath, e.getMessage());
            throw new UncheckedIOException(e);
        } finally {
            // Runs on success and failure, so the input file and the current entry are closed
            // either way. Close errors are only logged.
            try {
                if (fis != null) {
                    fis.close();
                }
                zos.closeEntry();
            } catch (IOException e) {
                LOG.error("FilePackageDomainServiceImpl  addFileToZip close fis error :", e.getMessage());
            }
        }
    }

    /**
     * Replaces only the separator character; a null path throws NullPointerException.
     */
    private String translatePath(String path) {
        return path.replace('\\', '/');
    }

    @Override
    public String createFileByString(String content, String filePath) {
        FileOutputStream os = null;
        OutputStreamWriter writer = null;
        try {
            filePath = translatePath(filePath);
            File file = new File(filePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            os = new FileOutputStream(file);
            writer = new OutputStreamWriter(os, "utf-8");
            writer.write(content);
            return file.getPath();
        } catch (Exception e) {
            LOG.error("FilePackageDomainServiceImpl creatFileByString ERROR, 生成文件报错, {}",
                e.getMessage());
            return null;
        } finally {
            // The writer is closed first so its encoder buffer is flushed into os; closing os
            // afterwards has no further effect.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    LOG.error("writer close IOException:", e.getMessage());
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    LOG.error("os close IOException:", e.getMessage());
                }
            }
        }
    }

    @Override
    public String getPresetPath(String content, String filePath) {
        FileOutputStream os = null;
        OutputStreamWriter writer = null;
        InputStream input = null;
        String presetPath = "";
        File file = null;
        try {
            filePath = translatePath(filePath);
            file = new File(filePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            os = new FileOutputStream(file);
            input = new FileInputStream(file);
            writer = new OutputStreamWriter(os, "utf-8");
            writer.write(content);
        } catch (Exception e) {
            LOG.error("FilePackageDomainServiceImpl creatFileByString ERROR, 生成文件报错, {}", e.getMessage());
            // 生成失败时不存入缓存，返回空路径
            file = null;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    LOG.error("writer close IOException:" + e.getMessage());
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    LOG.error("os close IOException:" + e.getMessage());
                }
            }
            // 写入完成后再将文件内容存入临时文件缓存
            if (file != null) {
                // This runs only after the writer and os are closed, so the written bytes are
                // flushed to disk before the input stream is read. An exception thrown here is not
                // caught and reaches the caller.
                presetPath = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(file.getPath(), input, 5000);
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LOG.error("input close IOException:" + e.getMessage());
                }
            }
        }
        return presetPath;
    }
}
