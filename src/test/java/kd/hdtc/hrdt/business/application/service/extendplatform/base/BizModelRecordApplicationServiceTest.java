/*
 * Runs one add-model tool end to end, adds a hand-built record result that names a sample only
 * through one entry row, then checks what the record service packs into zip downloads. The static
 * setup saves a unit model and a tool, makes the tool's metadata effective, effects the tool to
 * get the new model id, and stores the id of that model's record. Each download test opens a list
 * view, calls the service, and reads back the single URL the view was asked to open. openedZip
 * checks the temp file's cache entry and unpacks the zip into name-to-text pairs.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.base;

import static kd.hdtc.hrdt.business.application.service.extendplatform.BizModelFixture.HRDT_APP;
import static kd.hdtc.hrdt.business.application.service.extendplatform.BizModelFixture.UNIT_TYPE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.UrlUtil;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.DesignStore;
import kd.hdtc.hrdt.business.application.service.extendplatform.tools.commontools.IBizModelToolApplicationService;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.common.constants.PreSetDataPrimaryConstants;
import kd.hdtc.hrdt.business.domain.extendplatform.base.IBizModelRecordDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultDataBo;
import kd.hdtc.hrdt.business.domain.file.IMetaDataPresetDataDomainService;
import kd.hdtc.hrdt.business.domain.file.PresetDataScriptTest;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 工具记录下载：数据模型包与回滚脚本包
 */
public class BizModelRecordApplicationServiceTest {

    private static long modelId;
    private static long toolId;
    private static long recordId;

    private final IBizModelRecordApplicationService service = ServiceFactory.getService(IBizModelRecordApplicationService.class);

    /** 新增业务模型工具生效（生成元数据、模型、记录），再为同一模型追加一条只新增分录的结果 */
    @BeforeAll
    public static void runTools() {
        HRBaseServiceHelper modelHelper = new HRBaseServiceHelper("hrdt_bizmodelconfig");
        DynamicObject unit = modelHelper.generateEmptyDynamicObject();
        unit.set("number", "rdt_unit");
        unit.set("name", "记录下载单元");
        unit.set("bizmodeltype", UNIT_TYPE);
        unit.set("level", 1);
        unit.set("longnumber", "rdt_unit");
        unit.set("fullname", "记录下载单元");
        unit.set("bizapp", HRDT_APP);
        unit.set("enable", "1");
        // The unit is saved first because the tool below refers to it as its bizmodel.
        modelHelper.saveOne(unit);

        HRBaseServiceHelper toolHelper = new HRBaseServiceHelper("hrdt_bizmodeladdtool");
        DynamicObject tool = toolHelper.generateEmptyDynamicObject();
        tool.set("number", "rdt_model");
        tool.set("name", "It's 模型");
        tool.set("bizmodel", unit);
        tool.set("metanumber", "hrdt_rdtgen");
        tool.set("versionnumber", "v1");
        tool.set("inherittpl", "hrdt_bizmodeltpl");
        // This adds one required text field; its code rdt_text and name 文本 are looked for later in
        // the .dmd file and in the tool's SQL script.
        DynamicObject field = tool.getDynamicObjectCollection("entryentity").addNew();
        field.set("fieldtype", "TextField");
        field.set("fieldcode", "rdt_text");
        field.set("fieldname", "文本");
        field.set("fieldconfig", "{\"MaxLength\":50,\"MinLength\":0}");
        field.set("mustinput", true);
        toolHelper.saveOne(tool);
        // The tool is reloaded so it carries its stored id and entries before it is effected.
        tool = toolHelper.loadSingle(tool.getPkValue());
        toolId = tool.getLong("id");

        IBizModelToolApplicationService toolService = ServiceFactory.getService(IBizModelToolApplicationService.class);
        // Metadata is generated first; the download test later expects hrdt_rdtgen.dmd and .dym
        // entries in the zip.
        toolService.dynamicMetadataEffect(tool);
        // The first result's model id is the model the tool created, and the download test expects
        // that model's SQL row to carry the tool's name, not the unit's.
        modelId = toolService.bizModelToolEffect(Collections.singletonList(tool)).get(0).getBizModelId();

        DynamicObject sampleRow = PresetDataScriptTest.saveSample(3601L, "样例", 1L);
        // A second entry row, 3603, is saved with the sample but left out of the result below, so
        // the scripts must not mention it.
        sampleRow.getDynamicObjectCollection("entryentity").addNew().set("id", 3603L);
        new HRBaseServiceHelper("hbss_filesample").saveOne(sampleRow);
        // This result for the same model lists sample 3601 with the single entry 3602, and the
        // download is expected to script only that entry, not the main sample row.
        ToolResultBo entryOnly = new ToolResultBo();
        entryOnly.setBizModelId(modelId);
        entryOnly.setAbilityId(PreSetDataPrimaryConstants.BizModelAbilityPrimary.PERSON_FILE_ADD);
        entryOnly.setObjectId(3601L);
        ToolResultDataBo sample = new ToolResultDataBo("hbss_filesample", Collections.singletonList(3601L));
        sample.addSubData(new ToolResultDataBo("entryentity", Collections.singletonList(3602L)));
        entryOnly.addData(sample);
        ServiceFactory.getService(IBizModelRecordDomainService.class).saveBizModelRecord(Collections.singletonList(entryOnly));
        // queryOne returns one record row for the model, and its id is what the download tests
        // pass to the service.
        recordId = new HRBaseServiceHelper("hrdt_bizmodelrecord")
                .queryOne("id", new QFilter[] {new QFilter("bizmodel", "=", modelId)}).getLong("id");
    }

    /** 视图被要求打开的临时文件中的 zip 条目 */
    private static Map<String, String> openedZip(ListView view) throws IOException {
        // Exactly one URL must have been opened; zero or several fail here before the zip is read.
        assertEquals(1, view.getOpenedUrls().size());
        String url = view.getOpenedUrls().get(0);
        // The temp file id taken from the URL keys a check entry in the session-less cache, and
        // that JSON must name the view's app.
        String checked = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("hrdt_bizmodelrecord")
                .get("TempFileCheckId:" + UrlUtil.getParam(url, "id"));
        assertTrue(checked.contains("\"appId\":\"" + HRDT_APP + "\""), checked);
        // A TreeMap keeps entry names sorted, so the tests can compare key lists against sorted
        // literal lists.
        Map<String, String> entries = new TreeMap<>();
        try (ZipInputStream zip = new ZipInputStream(CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(url))) {
            // Entries are read until getNextEntry returns null, and each entry's bytes are copied
            // in 4096-byte chunks and decoded as UTF-8.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the current entry, which ends the copy for that
                // entry.
                for (int n; (n = zip.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                entries.put(entry.getName(), new String(out.toByteArray(), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }

    @Test
    public void downloadDataModelZip() throws IOException {
        ListView view = new ListView("hrdt_bizmodelrecord", HRDT_APP);
        // The service returns true and hands the zip to the view as an opened URL rather than
        // returning the file.
        assertTrue(service.downloadRecordByIds(Collections.singletonList(recordId), view));
        Map<String, String> zip = openedZip(view);
        // The expected layout is app/metadata for the generated form files and app/preinsdata for
        // one SQL file per entity, with hbss_filesample filed under hbss, matching its entity
        // prefix.
        assertEquals(Arrays.asList("hbss/preinsdata/hbss_filesample.sql", "hrdt/metadata/hrdt_rdtgen.dmd", "hrdt/metadata/hrdt_rdtgen.dym",
                "hrdt/preinsdata/hrdt_bizmodeladdtool.sql", "hrdt/preinsdata/hrdt_bizmodelconfig.sql"), Arrays.asList(zip.keySet().toArray()));
        assertTrue(zip.get("hrdt/metadata/hrdt_rdtgen.dmd").contains("rdt_text"));

        IMetaDataPresetDataDomainService script = ServiceFactory.createInstance(IMetaDataPresetDataDomainService.class);
        // Each script must equal what the preset-data service produces for the same filter, so the
        // download adds no text of its own.
        assertEquals(script.getPresetDataString("hrdt_bizmodelconfig", "fid in (" + modelId + ")"), zip.get("hrdt/preinsdata/hrdt_bizmodelconfig.sql"));
        String sample = zip.get("hbss/preinsdata/hbss_filesample.sql");
        // Entry-only generation gets main id 3601 and the entry filter for 3602, matching the
        // hand-built result.
        assertEquals(script.getPresetDataStringOnlyEntry("hbss_filesample", "fid in (3601)",
                Collections.singletonMap("entryentity", "fentryid in (3602)")), sample);
        // The entry-only script starts by deleting entry 3602 by fentryid, and it contains neither
        // the main table, its _L table, nor the unrecorded entry 3603.
        assertTrue(sample.startsWith("DELETE FROM T_HBSS_FILESAMPLEENTRY WHERE fentryid =3602;\n"), sample);
        assertFalse(sample.contains("T_HBSS_FILESAMPLE(") || sample.contains("T_HBSS_FILESAMPLE_L") || sample.contains("3603"), sample);
        String model = zip.get("hrdt/preinsdata/hrdt_bizmodelconfig.sql");
        // The model script deletes the row by fid before inserting it, so running it twice gives
        // the same rows.
        assertTrue(model.startsWith("DELETE FROM T_HRDT_BIZMODELCONFIG WHERE fid =" + modelId + ";\nINSERT INTO T_HRDT_BIZMODELCONFIG("), model);
        // The multilingual row is keyed as id_zh_CN, and the apostrophe in It's is doubled as SQL
        // string quoting requires.
        assertTrue(model.contains("VALUES(" + modelId + ", 'zh_CN', '" + modelId + "_zh_CN', 'It''s 模型'"), model);
        String tool = zip.get("hrdt/preinsdata/hrdt_bizmodeladdtool.sql");
        assertTrue(tool.contains("DELETE FROM T_HRDT_BIZMODELADDTOOL WHERE fid =" + toolId + ";"), tool);
        assertTrue(tool.contains(" 'rdt_text', '文本'"), tool);
    }

    @Test
    public void downloadRollbackZip() throws IOException {
        ListView view = new ListView("hrdt_bizmodelrecord", HRDT_APP);
        // For rollback, the service produces one delete script per app and kind, with no inserts.
        assertTrue(service.downloadRollbackStrByIds(Collections.singletonList(recordId), view));
        Map<String, String> zip = openedZip(view);
        // File names are fixed per app: a metadata delete script and a preset-data delete script,
        // each under its app folder.
        assertEquals(Arrays.asList("hbss/preinsdata/hbss_preinsdata_delete.sql", "hrdt/metadata/hrdt_metadata_delete.sql",
                "hrdt/preinsdata/hrdt_preinsdata_delete.sql"), Arrays.asList(zip.keySet().toArray()));
        // The generated form's design id, looked up by its number, is what the metadata delete
        // script targets.
        String formId = DesignStore.idOf("hrdt_rdtgen");
        // Each script opens with a dashed banner naming a per-entity file, followed by its delete
        // statements.
        assertTrue(zip.get("hrdt/metadata/hrdt_metadata_delete.sql").startsWith("--------------------------------------------- "
                + "t_hrdt_rdtgen_metadata_delete.sql ---------------------------------------------\n"
                + "DELETE FROM T_META_BIZUNITRELFORM WHERE FFORMID = '" + formId + "';\n"));
        String data = zip.get("hrdt/preinsdata/hrdt_preinsdata_delete.sql");
        assertTrue(data.contains("DELETE FROM T_HRDT_BIZMODELCONFIG WHERE fid =" + modelId + ";\n"), data);
        assertTrue(data.contains("DELETE FROM T_HRDT_BIZMODELADDTOOL WHERE fid =" + toolId + ";\n"), data);
        // The record row itself is deleted along with the model and the tool.
        assertTrue(data.contains("DELETE FROM T_HRDT_BIZMODELRECORD WHERE fid =" + recordId + ";\n"), data);
        assertFalse(data.contains("INSERT"));
        String sample = zip.get("hbss/preinsdata/hbss_preinsdata_delete.sql");
        assertTrue(sample.startsWith("--------------------------------------------- t_hbss_filesample_preinsdata_delete.sql "
                + "---------------------------------------------\nDELETE FROM T_HBSS_FILESAMPLEENTRY WHERE fentryid =3602;\n"), sample);
        // For the sample only entry 3602 is deleted; the main sample row stays, because the record
        // named it only through that entry.
        assertFalse(sample.contains("FROM T_HBSS_FILESAMPLE WHERE"), sample);
    }

    @Test
    public void noRecordGivesTipAndNoZip() {
        ListView view = new ListView("hrdt_bizmodelrecord", HRDT_APP);
        // Unknown id -1 still returns true, so the empty case is reported to the user rather than
        // through the return value.
        assertTrue(service.downloadRecordByIds(Collections.singletonList(-1L), view));
        // The page cache's datanumber is set to "0" for the empty result.
        assertEquals("0", view.getPageCache().get("datanumber"));
        assertTrue(service.downloadRollbackStrByIds(Collections.singletonList(-1L), view));
        // Both calls raise the same no-data tip, and neither opens a URL.
        assertEquals(Arrays.asList("没有数据可下载", "没有数据可下载"), view.getTipNotifications());
        assertTrue(view.getOpenedUrls().isEmpty());
    }
}
