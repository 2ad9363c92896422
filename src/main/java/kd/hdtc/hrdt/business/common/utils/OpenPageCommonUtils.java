/*
 * Opens pages from a JSON link setting shaped as {key, value}. When value holds a pageUrl, the
 * address is either opened as an external URL or, if it carries the current-environment
 * placeholder, split into query parameters that pick an application, an entity and a form.
 * Otherwise key and value are passed on as an application ID and a menu ID. For in-environment
 * pages the application is opened first. A list or form page is then shown under the application
 * page, and a tab whose key starts with the same page-ID prefix is reactivated instead of opening
 * a second one. The optional apply callback receives the list show parameter, the menu parameter
 * map or the parsed URL parameters, depending on the path taken.
 */
package kd.hdtc.hrdt.business.common.utils;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.devportal.AppMenuElement;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.list.ListShowParameter;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.mvc.SessionManager;
import kd.bos.portal.util.OpenPageUtils;
import kd.bos.servicehelper.devportal.AppMetaServiceHelper;
import kd.bos.util.StringUtils;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;

public class OpenPageCommonUtils {

    /**
     * Key of the Tab control on the application page view; its items are scanned for a page that
     * is already open.
     */
    private static final String SUB_MAIN_TAB = "_submaintab_";
    /**
     * Parameter key under which the application's home page number is handed to openAppAndPage.
     */
    private static final String APPMAINNUMBER = "appmainnumber";
    /**
     * Compared against a lowercased URL, so this marker must stay lowercase to ever match.
     */
    private static final String CURRENT_ENV = "${current_env.}";

    /**
     * URL query keys already used for routing (form IDs, page type, apps).
     * openPageWhenAppFormPageInContainer copies every other key, showtype included, into the
     * bill's custom parameters.
     */
    private static Set<String> excludeKey = ImmutableSet.of("billformid","formid", "type","app", "rightapp");

    /**
     * 打开页面：value中含pageUrl时按地址打开，否则按菜单打开
     *
     * @param view
     * @param linePageParams "{key:1,value:2}" 1：应用ID; 2: 菜单ID，或者含pageUrl的跳转地址
     */
    public static void openToolPageLine(IFormView view, String linePageParams, Function<Object, Object> apply) {
        // A null or empty setting does nothing.
        if (HRStringUtils.isNotEmpty(linePageParams)) {
            Map<String, String> linkPageMap = SerializationUtils.fromJsonString(linePageParams, Map.class);
            String key = linkPageMap.get("key");
            String value = linkPageMap.get("value");
            // A plain substring test on the raw value. Any value containing the text pageUrl is
            // parsed as JSON; anything else is taken as a menu ID, with key as its application ID.
            if(value.contains("pageUrl")){
                String urlStr = JSONObject.parseObject(value).getString("pageUrl");
                openLine(view, urlStr, apply);
            }else {
                openMenu(view, key, value, apply);
            }
        }
    }

    /**
     * 打开地址
     *
     * @param urlStr
     */
    public static void openLine(IFormView view, String urlStr, Function<Object, Object> apply) {
        // The lowercased copy is used only for detection and parameter parsing, so every query key
        // and value reaches openPageInAppView in lower case. The external branch opens the URL
        // with its original case.
        String lowerUrl = urlStr.toLowerCase(Locale.ROOT);
        // 判断是否为当前环境内的页面地址
        if (lowerUrl.contains(CURRENT_ENV)) {
            // Parses everything after the first '?'; with no '?', indexOf gives -1 and the whole
            // string is parsed. Guava's map splitter throws IllegalArgumentException on a pair
            // without '=' or on a repeated key.
            Map<String, String> urlParam = Splitter.on("&").withKeyValueSeparator("=").split(lowerUrl.substring(lowerUrl.indexOf('?') + 1));
            // 构造界面参数
            openPageInAppView(view, urlParam, apply);
        } else {
            // Addresses outside the current environment are handed to the client unchanged.
            view.openUrl(urlStr);
        }
    }

    /**
     * 在业务应用内打开页面
     *
     * @param view
     * @param apply
     * @param urlParam billformid:单据标识
     *                 formid:界面标识
     *                 type :form：单据页面 其他非form为非单据页面
     */
    private static void openPageInAppView(IFormView view, Map<String, String> urlParam, Function<Object, Object> apply) {
        // Entity metadata for billformid is needed here only to supply the default application
        // when the URL has no app parameter.
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(urlParam.get("billformid"));

        // 默认取当前实体业务应用ID
        String openAppId = urlParam.get("app") == null ? dataEntityType.getAppId() : urlParam.get("app");

        // 打开业务应用
        Map<String, Object> param = getParamMap(view, openAppId);
        // The application is opened before the page. The child page's parent page ID set below is
        // the application page's ID, built as app ID plus main view page ID.
        OpenPageUtils.openAppAndPage(openAppId, null, param, view);

        String type = urlParam.get("type");
        // Only type=form opens a dynamic form; any other value, or none, opens a list.
        if ("form".equals(type)) {
            // 打开表单页面
            openPageWhenAppFormPageOpen(view, openAppId, urlParam);
        } else {
            // 打开列表页面
            openPageWhenAppPageOpen(view, openAppId, urlParam, apply);
        }
    }

    /**
     * 在应用内打开列表
     *
     * @param view
     * @param openAppId
     * @param urlParam
     */
    private static void openPageWhenAppPageOpen(IFormView view, String openAppId, Map<String, String> urlParam, Function<Object, Object> apply) {
        // A null targetKey leaves the list on a new main tab.
        openPageWhenAppPageOpenMul(view, openAppId, urlParam, null, apply);
    }

    /**
     * 在应用内打开列表
     *
     * @param view
     * @param openAppId
     * @param urlParam
     */
    private static void openPageWhenAppPageOpenMul(IFormView view, String openAppId, Map<String, String> urlParam, String targetKey, Function<Object, Object> apply) {
        // 关联实体权限应用id
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(urlParam.get("billformid"));
        // rightapp, when present, overrides the application against which rights are checked.
        String checkRightAppId = urlParam.get("rightapp") == null ? openAppId : urlParam.get("rightapp");
        // The prefix joins hrdt, billformid, formid and the caller's page ID. For example,
        // billformid a, formid b and page p1 give hrdtabp1. Reopening the same entity from the
        // same page therefore finds the earlier tab.
        String formPageId = "hrdt" + urlParam.get("billformid") + urlParam.get("formid") + view.getPageId();

        // The application page is registered under app ID plus main view page ID, the same ID used
        // as parent page ID below.
        IFormView appPageView = view.getMainView().getView(openAppId + view.getMainView().getPageId());
        if(appPageView != null){
            Tab subTab = (Tab) appPageView.getControl(SUB_MAIN_TAB);
            for (Control item : subTab.getItems()) {
                // The first tab whose key starts with the prefix is activated and the change is
                // pushed to the client; no new page is created. This check also runs when a
                // targetKey is given.
                if(item.getKey().startsWith(formPageId)){
                    subTab.activeTab(item.getKey());
                    view.sendFormAction(appPageView);
                    return;
                }
            }
        }

        ListShowParameter show = new ListShowParameter();
        show.setFormId(urlParam.get("formid"));
        show.setBillFormId(urlParam.get("billformid"));
        show.setAppId(openAppId);
        // 设置根目录
        show.setRootPageId(view.getMainView().getPageId());
        // 设置父亲目录
        show.setParentPageId(openAppId + view.getMainView().getPageId());
        // The caller's page ID travels along as parentPageId, next to the rights application.
        show.setCustomParam("checkRightAppId", checkRightAppId);
        show.setCustomParam("parentPageId", view.getPageId());
        show.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // The callback runs before the targetKey override and before page ID and caption are set,
        // so those later values replace anything the callback set for them.
        if (apply != null) {
            apply.apply(show);
        }

        if (StringUtils.isNotEmpty(targetKey)) {
            show.getOpenStyle().setShowType(ShowType.InContainer);
            show.getOpenStyle().setTargetKey(targetKey);
        }

        // 设置界面id，用于界面找寻
        show.setPageId(formPageId + StringUtils.randomNumber(16));
        // The caption is the entity's display name in the current locale.
        String caption = dataEntityType.getDisplayName().getLocaleValue();
        show.setCaption(caption);

        // 如果当前打开方式==模态
        if (view.getFormShowParameter().getOpenStyle().getShowType().compareTo(ShowType.Modal) == 0) {
            view.getFormShowParameter().getOpenStyle().setShowType(ShowType.MainNewTabPage);
        }
        view.showForm(show);
    }

    /**
     * 在应用内加载动态表单
     *
     * @param view
     * @param openAppId
     * @param urlParam
     */
    private static void openPageWhenAppFormPageOpen(IFormView view, String openAppId, Map<String, String> urlParam) {
        // No targetKey, so the form opens on a new main tab.
        openPageWhenAppFormPageOpenMul(view, openAppId, urlParam, null);
    }

    /**
     * 在应用内加载动态表单
     *
     * @param view
     * @param openAppId
     * @param urlParam
     */
    private static void openPageWhenAppFormPageOpenMul(IFormView view, String openAppId, Map<String, String> urlParam, String targetKey) {
        // 关联实体权限应用id
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(urlParam.get("billformid"));
        // The same rights-app and page-prefix rules as the list variant, including reuse of a
        // matching open tab.
        String checkRightAppId = urlParam.get("rightapp") == null ? openAppId : urlParam.get("rightapp");
        String formPageId = "hrdt" + urlParam.get("billformid") + urlParam.get("formid") + view.getPageId();

        IFormView appPageView = view.getMainView().getView(openAppId + view.getMainView().getPageId());
        if(appPageView != null){
            Tab subTab = (Tab) appPageView.getControl(SUB_MAIN_TAB);
            for (Control item : subTab.getItems()) {
                if(item.getKey().startsWith(formPageId)){
                    subTab.activeTab(item.getKey());
                    view.sendFormAction(appPageView);
                    return;
                }
            }
        }

        // A workbench role ID on the calling view is forwarded only when non-empty.
        String currentWorkBenchRoleId = (String) view.getFormShowParameter().getCustomParam("currentWorkBenchRoleId");
        // Unlike the list variant, no bill form ID is set and no callback is applied.
        FormShowParameter show = new FormShowParameter();
        show.setFormId(urlParam.get("formid"));
        show.setAppId(openAppId);
        // 设置根目录
        show.setRootPageId(view.getMainView().getPageId());
        // 设置父亲目录
        show.setParentPageId(openAppId + view.getMainView().getPageId());
        show.setCustomParam("checkRightAppId", checkRightAppId);
        if(HRStringUtils.isNotEmpty(currentWorkBenchRoleId)){
            show.setCustomParam("currentWorkBenchRoleId", currentWorkBenchRoleId);
        }
        show.getOpenStyle().setShowType(ShowType.MainNewTabPage);

        if (StringUtils.isNotEmpty(targetKey)) {
            show.getOpenStyle().setShowType(ShowType.InContainer);
            show.getOpenStyle().setTargetKey(targetKey);
        }

        // 设置界面id，用于界面找寻
        show.setPageId(formPageId + StringUtils.randomNumber(16));
        String caption = dataEntityType.getDisplayName().getLocaleValue();
        show.setCaption(caption);
        view.showForm(show);
    }


    /**
     * 在容器内加载单据表单
     *
     * @param view
     * @param openAppId
     * @param urlParam
     */
    @SuppressWarnings({"cast", "unchecked"})
    private static IFormView openPageWhenAppFormPageInContainer(IFormView view, String openAppId, Map<String, String> urlParam, String targetKey, CloseCallBack callBack) {
        // 关联实体权限应用id
        String checkRightAppId = urlParam.get("rightapp") == null ? openAppId : urlParam.get("rightapp");
        // The same page-ID prefix as the other openers, but no existing tab is searched, so each
        // call shows a new page.
        String formPageId = "hrdt" + urlParam.get("billformid") + urlParam.get("formid") + view.getPageId();
        String currentWorkBenchRoleId = (String) view.getFormShowParameter().getCustomParam("currentWorkBenchRoleId");

        // No root or parent page ID is set here, unlike the two in-app openers.
        BillShowParameter show = new BillShowParameter();
        show.setFormId(urlParam.get("formid"));
        show.setAppId(openAppId);
        show.setCustomParam("checkRightAppId", checkRightAppId);
        if(HRStringUtils.isNotEmpty(currentWorkBenchRoleId)){
            show.setCustomParam("currentWorkBenchRoleId", currentWorkBenchRoleId);
        }

        // All remaining lowercased URL parameters become custom parameters of the bill.
        for (Map.Entry<String, String> paramKey : urlParam.entrySet()) {
            if (!excludeKey.contains(paramKey.getKey())) {
                show.setCustomParam(paramKey.getKey(), paramKey.getValue());
            }
        }

        // A business model ID cached on the calling page is passed on when present.
        String bizModelId = view.getPageCache().get("bizmodel.id");
        if(StringUtils.isNotEmpty(bizModelId)){
            show.setCustomParam("bizmodel.id", bizModelId);
        }

        String showType = urlParam.get("showtype");
        // showtype=modal, in any case, opens a modal dialog and ignores targetKey. Otherwise the
        // bill goes into the target container, or onto a new main tab when there is no target.
        if (StringUtils.isNotEmpty(showType) && HRStringUtils.equalsIgnoreCase(showType, ShowType.Modal.name())) {
            show.getOpenStyle().setShowType(ShowType.Modal);
        } else {
            show.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            if (StringUtils.isNotEmpty(targetKey)) {
                show.getOpenStyle().setShowType(ShowType.InContainer);
                show.getOpenStyle().setTargetKey(targetKey);
            }
        }

        // 设置界面id，用于界面找寻
        show.setPageId(formPageId + StringUtils.randomNumber(16));
        // The close callback is attached so the caller is notified when the bill closes.
        show.setCloseCallBack(callBack);
        view.showForm(show);

        // Looks up the view just registered under the new page ID in the current session; the
        // caller treats null as not opened.
        return SessionManager.getCurrent().getView(show.getPageId());
    }

    /**
     * 构造打开业务应用的参数
     *
     * @param view
     */
    private static Map<String, Object> getParamMap(IFormView view, String openAppId) {
        AppInfo app = AppMetadataCache.getAppInfo(openAppId);

        Map<String, Object> paramMap = Maps.newHashMap();
        // Falls back to the application number when the localized name is empty.
        String appName = HRStringUtils.isNotEmpty(app.getName().getLocaleValue()) ? app.getName().getLocaleValue() : app.getNumber();
        paramMap.put("view", view);
        paramMap.put("appname", appName);
        paramMap.put(APPMAINNUMBER, app.getHomeNum());
        return paramMap;
    }

    /**
     * 打开菜单上配置的单据
     *
     * @param view
     * @param bizAppId   应用ID
     * @param menuItemId 菜单的ID
     */
    public static void openMenu(IFormView view, String bizAppId, String menuItemId, Function<Object, Object> apply) {
        // The menu's stored parameters are loaded first, so the callback can add to or change them
        // before opening.
        Map<String, Object> parameterMap = acquireMenuParams(bizAppId, menuItemId);

        if (apply != null) {
            apply.apply(parameterMap);
        }
        // Note the argument order expected by the platform: menu ID first, then application ID.
        OpenPageUtils.openMenu(view, menuItemId, bizAppId, parameterMap);
    }

    public static Map<String, Object> acquireMenuParams(String bizAppId, String menuItemId) {
        // Returned as an empty map when the application metadata is missing, it has no menus, or
        // the matching menu has no parameters.
        Map<String, Object> parameterMap = new HashMap<>(16);
        AppMetadata appMetadata = AppMetaServiceHelper.loadAppMetadataFromCacheById(bizAppId, false);
        if (appMetadata != null) {
            List<AppMenuElement> appMenus = appMetadata.getAppMenus();
            if (CollectionUtils.isNotEmpty(appMenus)) {
                // Concatenates the parameter strings of menus whose ID equals menuItemId; when
                // none match, the result is an empty string and the map stays empty.
                String parameters = appMenus.stream().filter(app -> HRStringUtils.equals(menuItemId, app.getId())).map(AppMenuElement::getParameter).collect(Collectors.joining());
                if (HRStringUtils.isNotEmpty(parameters)) {
                    parameterMap = SerializationUtils.fromJsonString(parameters, HashMap.class);
                }
            }
        }
        return parameterMap;
    }

    /**
     * 在容器中打开页面
     *
     * @param view
     * @param targetKey     接收者标识
     * @param linePageParams 页面参数
     */
    public static void openPageInContainer(IFormView view, String targetKey, String linePageParams, CloseCallBack callBack, Function<Object, Object> apply) {
        // Takes the same {key, value} setting as openToolPageLine, but places the page inside the
        // container named targetKey.
        if (HRStringUtils.isNotEmpty(linePageParams)) {
            Map<String, String> linkPageMap = SerializationUtils.fromJsonString(linePageParams, Map.class);
            String key = linkPageMap.get("key");
            String value = linkPageMap.get("value");
            if (value.contains("pageUrl")) {
                String pageUrl = JSONObject.parseObject(value).getString("pageUrl");
                // Only the lowercased copy is parsed; the external branch opens the original
                // pageUrl.
                String urlStr = pageUrl.toLowerCase(Locale.ROOT);
                // 判断是否为当前环境内的页面地址
                if (urlStr.contains(CURRENT_ENV)) {
                    Map<String, String> urlParam = Splitter.on("&").withKeyValueSeparator("=").split(urlStr.substring(urlStr.indexOf('?') + 1));
                    String type = urlParam.get("type");
                    // Both branches use the calling view's own application ID, and no application
                    // is opened first.
                    if ("form".equals(type)) {
                        // 打开表单页面
                        IFormView openView = openPageWhenAppFormPageInContainer(view, view.getFormShowParameter().getAppId(), urlParam, targetKey, callBack);
                        if(openView != null){
                            // apply is given the parsed URL parameters only when the bill view was
                            // found; on this path a callback must be supplied.
                            apply.apply(urlParam);
                        }
                    } else {
                        // 打开列表页面
                        openPageWhenAppPageOpenMul(view, view.getFormShowParameter().getAppId(), urlParam, targetKey, null);
                    }
                } else {
                    view.openUrl(pageUrl);
                }
            } else {
                // The menu path ignores targetKey, callBack and apply.
                openMenu(view, key, value, null);
            }
        }
    }

    /**
     * Parses the same setting as the openers but only returns the lowercased query parameters.
     */
    public static Map<String, String> getParamsFromPageUrl(String linePageParams) {
        Map<String, String> urlParam = null;
        if (HRStringUtils.isNotEmpty(linePageParams)) {
            Map<String, String> linkPageMap = SerializationUtils.fromJsonString(linePageParams, Map.class);
            String value = linkPageMap.get("value");
            if (value.contains("pageUrl")) {
                String urlStr = JSONObject.parseObject(value).getString("pageUrl");
                urlStr = urlStr.toLowerCase(Locale.ROOT);
                // 判断是否为当前环境内的页面地址
                if (urlStr.contains(CURRENT_ENV)) {
                    urlParam = Splitter.on("&").withKeyValueSeparator("=").split(urlStr.substring(urlStr.indexOf('?') + 1));
                }
            }
        }
        // Null, not an empty map, when the setting is empty, has no pageUrl, or points outside the
        // current environment.
        return urlParam;
    }
}
