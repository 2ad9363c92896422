/*
 * Tests the page helpers inside the current session: before each test a workbench list view is
 * created under a root page registered in the session, with current workbench role id 5. Opening
 * helpers leave their effect in the session's shown forms, in the view's opened URLs or in the
 * portal call log, and the tests read the last entry of each. Tool lines passed to the helpers are
 * JSON built by line(), whose value is either a menu id or a string holding a pageUrl. Card
 * painting and the entry duplicate check are tested on their returned values alone.
 */
package kd.hdtc.hrdt.business.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.ImmutableTriple;
import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.AppMenuInfo;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.list.ListShowParameter;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.IconAp;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.list.ListView;
import kd.bos.portal.util.OpenPageUtils;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.standin.DesignStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 页面工具：打开工具页面、链接或菜单，绘制应用/工具卡片，分录重复校验
 */
public class PageHelpersTest {

    /**
     * List URL with the ${current_env.} placeholder; formId, billFormId and type select the
     * workbench role list.
     */
    private static final String LIST_URL = "${current_env.}ierp/?formId=bos_list&billFormId=hrdt_workbenchrole&type=list";

    /**
     * Child workbench view passed to every helper; rebuilt before each test so custom params do
     * not carry over.
     */
    private ListView view;

    @BeforeEach
    void openWorkbench() {
        ListView main = new ListView("hrdt_workbench", "hrdt");
        main.getFormShowParameter().setPageId("root17");
        // The root view is added to the session under root17 so helpers that look up the root page
        // can find it.
        SessionManager.getCurrent().addView(main);
        view = new ListView("hrdt_workbench", "hrdt");
        view.getFormShowParameter().setPageId("wb17");
        view.getFormShowParameter().setRootPageId("root17");
        // Form openers copy this custom param into the forms they show, as the later tests expect.
        view.getFormShowParameter().setCustomParam("currentWorkBenchRoleId", "5");
    }

    /**
     * With a null pageUrl the value is the menu id m17; otherwise it is a JSON string holding
     * pageUrl, escaped twice because it sits inside a JSON string value.
     */
    private static String line(String key, String pageUrl) {
        return "{\"key\":\"" + key + "\",\"value\":" + (pageUrl == null ? "\"m17\""
            : "\"{\\\"pageUrl\\\":\\\"" + pageUrl + "\\\"}\"") + "}";
    }

    private static List<FormShowParameter> shown() {
        return SessionManager.getCurrent().getShownForms();
    }

    private static FormShowParameter lastShown() {
        return shown().get(shown().size() - 1);
    }

    /**
     * Each portal call is recorded as a list: method name, two ids, then a parameter map.
     */
    private static List<Object> lastPortalCall() {
        return OpenPageUtils.CALLS.get(OpenPageUtils.CALLS.size() - 1);
    }

    @Test
    public void toolLineInEnvironmentOpensAppThenListTab() {
        Function<Object, Object> apply = show -> {
            ((FormShowParameter) show).setCustomParam("tool", "t17");
            return show;
        };
        // A blank key with a list URL opens the app first and then the list inside it as a main
        // new tab; the apply function gets the show parameter, which is how the tool param reaches
        // the shown form.
        OpenPageCommonUtils.openToolPageLine(view, line("", LIST_URL), apply);

        List<Object> call = lastPortalCall();
        assertEquals(Arrays.asList("openAppAndPage", "hrdt", null), call.subList(0, 3));
        Map<String, Object> appParams = (Map<String, Object>) call.get(3);
        assertSame(view, appParams.get("view"));
        assertEquals("HR开发工具", appParams.get("appname"));
        ListShowParameter show = (ListShowParameter) lastShown();
        assertEquals("bos_list", show.getFormId());
        assertEquals("hrdt_workbenchrole", show.getBillFormId());
        assertEquals("hrdt", show.getAppId());
        assertEquals("root17", show.getRootPageId());
        // The parent page id joins the app number and the root page id: hrdt plus root17.
        assertEquals("hrdtroot17", show.getParentPageId());
        assertEquals("hrdt", show.getCustomParam("checkRightAppId"));
        assertEquals("wb17", show.getCustomParam("parentPageId"));
        assertEquals("t17", show.getCustomParam("tool"));
        assertEquals(ShowType.MainNewTabPage, show.getOpenStyle().getShowType());
        assertEquals("工作台角色", show.getCaption());
        // The page id joins the app number, billFormId, formId and the caller's page id wb17,
        // followed by 16 digits.
        assertTrue(show.getPageId().matches("hrdthrdt_workbenchrolebos_listwb17\\d{16}"));
    }

    @Test
    public void openingRulesByLineKind() {
        // 已在应用内打开的同一页面：激活其页签，不再打开
        ListView main = new ListView("hrdt_workbench", "hrdt");
        main.getFormShowParameter().setPageId("root17t");
        SessionManager.getCurrent().addView(main);
        view.getFormShowParameter().setRootPageId("root17t");
        Tab tab = new Tab("_submaintab_");
        // This tab item's key begins with the page id the opener builds for this list, so the list
        // counts as already open.
        tab.getItems().add(new Control("hrdthrdt_workbenchrolebos_listwb17" + "0123"));
        SessionManager.getCurrent().addView(new ListView("hrdt", "hrdt") {
            {
                // The app view is registered as hrdt plus root17t, the parent page id the opener
                // looks for, and it returns the tab for _submaintab_.
                getFormShowParameter().setPageId("hrdtroot17t");
            }

            @Override
            public Control getControl(String key) {
                return "_submaintab_".equals(key) ? tab : null;
            }
        });
        int count = shown().size();
        OpenPageCommonUtils.openLine(view, LIST_URL, null);
        assertEquals("hrdthrdt_workbenchrolebos_listwb170123", tab.getActiveKey());
        // Only the tab's active key changed; no new form was shown.
        assertEquals(count, shown().size());

        // 表单页面：权限应用取 rightapp，带上当前工作台角色
        OpenPageCommonUtils.openLine(view, "${current_env.}?formId=hrdt_x&billFormId=hrdt_workbenchrole&type=form&rightApp=hrcs", null);
        FormShowParameter form = lastShown();
        assertFalse(form instanceof ListShowParameter);
        assertEquals("hrdt_x", form.getFormId());
        assertEquals("hrcs", form.getCustomParam("checkRightAppId"));
        // The role id 5 comes from the caller view's custom params.
        assertEquals("5", form.getCustomParam("currentWorkBenchRoleId"));

        // 外部链接按原样打开
        String external = "https://vip.kingdee.com/article/17?productLineId=29";
        OpenPageCommonUtils.openToolPageLine(view, line("", external), null);
        assertEquals(external, view.getOpenedUrls().get(view.getOpenedUrls().size() - 1));

        // 菜单：取应用菜单上配置的参数，可由调用方补充
        String appId = DesignStore.appId("t17app");
        HRBaseServiceHelper apps = new HRBaseServiceHelper("bos_devportal_bizapp");
        DynamicObject app = apps.loadSingle(appId);
        DynamicObject menu = app.getDynamicObjectCollection("appmenus").addNew();
        menu.set("menuid", "m17");
        // The menu parameter is JSON whose entries become the parameters of the menu call.
        menu.set("parameter", "{\"formId\":\"hrdt_x\",\"openType\":\"1\"}");
        apps.saveOne(app);
        // A line whose key is an app id and whose value is a menu id opens that menu; the function
        // receives the parameter map and may add entries to it.
        OpenPageCommonUtils.openToolPageLine(view, line(appId, null), map -> ((Map<String, Object>) map).put("extra", "y"));
        List<Object> call = lastPortalCall();
        assertEquals(Arrays.asList("openMenu", "m17", appId), call.subList(0, 3));
        Map<String, Object> menuParams = (Map<String, Object>) call.get(3);
        assertEquals("hrdt_x", menuParams.get("formId"));
        assertEquals("y", menuParams.get("extra"));
        // The hrdt app has no menu m17, so its parameter lookup comes back empty.
        assertTrue(OpenPageCommonUtils.acquireMenuParams(BizAppServiceHelp.getAppIdByAppNumber("hrdt"), "m17").isEmpty());
    }

    @Test
    public void openingInContainerAndUrlParams() {
        // The page cache's bizmodel.id is copied into the opened form's custom params.
        view.getPageCache().put("bizmodel.id", "42");
        view.getFormShowParameter().setAppId("hrdt");
        CloseCallBack callBack = new CloseCallBack();
        String formUrl = "${current_env.}?formId=hrdt_workbenchrole&type=form&showType=modal&bizKey=9";
        List<IFormView> applied = new ArrayList<>();
        // showType=modal in the URL decides the show type even though a container is given, and
        // bizKey arrives lowercased as bizkey while formid is not kept.
        OpenPageCommonUtils.openPageInContainer(view, "flexpanel", line("", formUrl), callBack,
            params -> applied.add(SessionManager.getCurrent().getView(lastShown().getPageId())));
        BillShowParameter bill = (BillShowParameter) lastShown();
        // apply 在会话持有所打开表单的视图后执行
        assertSame(bill, applied.get(0).getFormShowParameter());
        assertEquals("hrdt_workbenchrole", bill.getFormId());
        assertEquals("9", bill.getCustomParam("bizkey"));
        assertEquals("42", bill.getCustomParam("bizmodel.id"));
        assertEquals("5", bill.getCustomParam("currentWorkBenchRoleId"));
        assertNull(bill.getCustomParam("formid"));
        assertEquals(ShowType.Modal, bill.getOpenStyle().getShowType());
        assertSame(callBack, bill.getCloseCallBack());

        // Without a showType the list opens inside the given flexpanel.
        OpenPageCommonUtils.openPageInContainer(view, "flexpanel", line("", LIST_URL), null, null);
        ListShowParameter list = (ListShowParameter) lastShown();
        assertEquals(ShowType.InContainer, list.getOpenStyle().getShowType());
        assertEquals("flexpanel", list.getOpenStyle().getTargetKey());

        Map<String, String> params = OpenPageCommonUtils.getParamsFromPageUrl(line("", LIST_URL));
        // URL param names come back lowercased.
        assertEquals("hrdt_workbenchrole", params.get("billformid"));
        // An external URL gives null rather than a map.
        assertNull(OpenPageCommonUtils.getParamsFromPageUrl(line("", "https://example.com/a")));
    }

    private static List<String> keys(FlexPanelAp flex) {
        // Keys of the card's child controls in order.
        return flex.getItems().stream().map(ControlAp::getKey).collect(Collectors.toList());
    }

    private static IconAp icon(FlexPanelAp flex, String key) {
        // Finds a child by key and casts it to IconAp; throws when no child has that key.
        return (IconAp) flex.getItems().stream().filter(i -> key.equals(i.getKey())).findFirst().get();
    }

    @Test
    public void cardsHoldNamesAndIcons() {
        FlexPanelAp app = PagePaintingUtils.createFlexAp("app", null,
            new AppMenuInfo(new LocaleString("考勤"), "/icons/att.png"), 2, OperationStatus.EDIT);
        // The card key joins the prefix, iflexpanel and the index: app plus iflexpanel plus 2.
        assertEquals("appiflexpanel2", app.getKey());
        // In EDIT status an app card holds the delete icon, the app icon and the label, in that
        // order.
        assertEquals(Arrays.asList("appiconap_del2", "appiconap2", "ilabel2"), keys(app));
        assertEquals("/icons/pc/other/deleteicon_normal.png", icon(app, "appiconap_del2").getImageKey());
        assertEquals("/icons/att.png", icon(app, "appiconap2").getImageKey());
        assertEquals("考勤", icon(app, "appiconap2").getName().getLocaleValue());
        assertEquals("考勤", app.getItems().get(2).getName().getLocaleValue());

        // 无菜单信息：名称取当前语言（zh-CN 或 zh_CN），图标取 imgUrl，缺省为默认图标；查看状态不画删除按钮
        FlexPanelAp tool = PagePaintingUtils.createFlexAp("tool",
            Pair.of("{\"zh-CN\":\"薪酬\",\"en-US\":\"Pay\"}", "{\"imgUrl\":\"/icons/pay.png\"}"), null, 0, OperationStatus.VIEW);
        // In VIEW status no delete icon is added, so a tool card holds only its icon and label.
        assertEquals(Arrays.asList("tooliconap0", "ilabel0"), keys(tool));
        assertEquals("/icons/pay.png", icon(tool, "tooliconap0").getImageKey());
        assertEquals("薪酬", tool.getItems().get(1).getName().getLocaleValue());
        // A triple carries the name JSON, an app number and the icon JSON, in that order.
        FlexPanelAp triple = PagePaintingUtils.createFlexAp("tool", ImmutableTriple.of("{\"zh_CN\":\"招聘\"}", "hrdt",
            "{\"imgUrl\":\"/icons/rec.png\"}"), null, 2, OperationStatus.VIEW);
        assertEquals("/icons/rec.png", icon(triple, "tooliconap2").getImageKey());
        assertEquals("招聘", triple.getItems().get(1).getName().getLocaleValue());
        // A name string alone gets the default icon.
        FlexPanelAp bare = PagePaintingUtils.createFlexAp("tool", "{\"zh_CN\":\"绩效\"}", null, 1, OperationStatus.VIEW);
        assertEquals("绩效", icon(bare, "tooliconap1").getName().getLocaleValue());
        assertEquals("/icons/pc/entrance/default_48_48.png", icon(bare, "tooliconap1").getImageKey());
        // A menu whose icon path is empty also gets the default icon.
        FlexPanelAp noIcon = PagePaintingUtils.createFlexAp("app", null, new AppMenuInfo(new LocaleString("人事"), ""), 3,
            OperationStatus.VIEW);
        assertEquals("/icons/pc/entrance/default_48_48.png", icon(noIcon, "appiconap3").getImageKey());
    }

    @Test
    public void entryRepeatIsReportedWithItsTip() {
        DynamicObjectCollection entry =
            new HRBaseServiceHelper("hrdt_bizmodeladdtool").generateEmptyDynamicObject().getDynamicObjectCollection("entryentity");
        for (String[] row : new String[][] {{"f_a", "甲字段"}, {"f_b", "乙字段"}}) {
            DynamicObject line = entry.addNew();
            line.set("fieldcode", row[0]);
            line.set("fieldname", row[1]);
        }
        // Distinct codes give null; the check compares the first key and reports by the second.
        assertNull(HRDTValidatorUtils.validateEntryEntityRepeat(entry, "fieldcode", "fieldname"));
        DynamicObject again = entry.addNew();
        again.set("fieldcode", "f_a");
        again.set("fieldname", "甲字段二");
        // The later f_a row is reported by its own name, 甲字段二.
        assertEquals("分录数据【甲字段二】已存在，请修改。", HRDTValidatorUtils.validateEntryEntityRepeat(entry, "fieldcode", "fieldname"));
        // An empty collection passes with null.
        assertNull(HRDTValidatorUtils.validateEntryEntityRepeat(new DynamicObjectCollection(), "fieldcode", "fieldname"));
    }
}
