/*
 * Builds form metadata for an application entry tile: a 90px column flex panel holding an optional
 * delete icon, a clickable 48px icon and a centered label. Control keys combine the menuTitle
 * prefix with a running count. Name and image come from AppMenuInfo when one is given. Otherwise
 * they come from menu, which is either a Pair or ImmutableTriple (a JSON map of language tag to
 * name first, JSON with imgUrl last) or a bare JSON name string. The delete icon is added before
 * the icon and label, so it comes first in the panel's items.
 */
package kd.hdtc.hrdt.business.common.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.AppMenuInfo;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.IconAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.hr.hbp.common.util.HRStringUtils;

import org.apache.commons.lang3.tuple.ImmutableTriple;
import org.apache.commons.lang3.tuple.Pair;

/**
 * 画动态表单元素的工具类
 */
public class PagePaintingUtils {

    /**
     * 画应用入口的flex面板
     * @param menuTitle 控件标识前缀
     * @param menu 菜单名称及图标数据
     * @return 入口面板
     */
    public static FlexPanelAp createFlexAp(String menuTitle, Object menu, AppMenuInfo appMenuInfo, int count, OperationStatus status) {
        //画最外面的flexpanel
        FlexPanelAp flexAp = createFlexPanelAp(menuTitle, count);

        //画图标
        IconAp icon = createIconAp(menuTitle, appMenuInfo, count, menu);

        //画删除icon按钮
        if(!HRStringUtils.equals(OperationStatus.VIEW.name(), status.name())){
            // The delete icon is drawn for every status except VIEW, comparing enum names.
            createDelIcon(flexAp, menuTitle, count);
        }

        //画title的lable
        createLabelAp(appMenuInfo, count, menu, flexAp, icon);
        // The returned panel holds, in order, the optional delete icon, the icon and the label.
        return flexAp;
    }

    private static void createLabelAp(AppMenuInfo appMenuInfo, int count, Object menu, FlexPanelAp flexAp, IconAp icon) {
        LabelAp label = new LabelAp();
        // The label key uses only the count, without the menuTitle prefix the other controls
        // carry.
        label.setKey("ilabel" + count);

        // Without AppMenuInfo the name comes from the menu's language-to-name JSON.
        if(ObjectUtils.isEmpty(appMenuInfo)){
            label.setName(new LocaleString(getShowName(menu)));
        } else {
            label.setName(appMenuInfo.getName());
        }
        label.setWidth(new LocaleString("90px"));
        label.setHeight(new LocaleString("30px"));
        label.setTextAlign("center");
        label.setAutoTextWrap(true);
        label.setLineHeight("15px");

        Style style = new Style();
        Margin margin = new Margin();
        margin.setBottom("3px");
        style.setMargin(margin);
        label.setStyle(style);

        flexAp.getItems().add(icon);
        flexAp.getItems().add(label);
    }

    private static void createDelIcon(FlexPanelAp flexAp, String menuTitle, int count) {
        IconAp icondel = new IconAp();
        // The key carries the prefix and count so each tile's delete icon can be told apart.
        icondel.setKey(menuTitle + "iconap_del" + count);
        icondel.setName(new LocaleString("delete"));
        icondel.setImageKey("/icons/pc/other/deleteicon_normal.png");
        icondel.setHeight(new LocaleString("19px"));
        icondel.setWidth(new LocaleString("19px"));
        // Its negative bottom margin and raised z-index apply to this first item, placed above the
        // main icon.
        icondel.setZIndex(1);

        Style style = new Style();
        Margin margin = new Margin();
        margin.setBottom("-10px");
        margin.setLeft("42px");
        style.setMargin(margin);
        icondel.setStyle(style);

        flexAp.getItems().add(icondel);
    }

    private static IconAp createIconAp(String menuTitle, AppMenuInfo appMenuInfo, int count, Object menu) {
        IconAp icon = new IconAp();
        icon.setKey(menuTitle + "iconap" + count);

        String  iconUrl = "/icons/pc/entrance/default_48_48.png";
        if(ObjectUtils.isEmpty(appMenuInfo)){
            String url = "";
            if( menu instanceof Pair){
                // A Pair's value or a Triple's right element is parsed as JSON for imgUrl. Any
                // other menu type leaves url empty, which keeps the default image.
                url = JSONObject.parseObject((String) ((Pair) menu).getValue()).getString("imgUrl");
            } else if(menu instanceof ImmutableTriple){
                url = JSONObject.parseObject((String) ((ImmutableTriple) menu).getRight()).getString("imgUrl");
            }
            icon.setName(new LocaleString(getShowName(menu)));
            iconUrl = HRStringUtils.isNotEmpty(url) ? url : iconUrl;
        } else {
            icon.setName(appMenuInfo.getName());
            // An empty shortcut icon keeps the default image.
            iconUrl = HRStringUtils.isEmpty(appMenuInfo.getShortcutIcon()) ? iconUrl : appMenuInfo.getShortcutIcon();
        }

        icon.setImageKey(iconUrl);
        icon.setClickable(true);
        icon.setHeight(new LocaleString("48px"));
        icon.setWidth(new LocaleString("48px"));
        icon.setRadius("6px");

        Style style = new Style();
        Margin margin = new Margin();
        margin.setBottom("3px");
        style.setMargin(margin);
        icon.setStyle(style);

        return icon;
    }

    private static String getShowName(Object menu) {
        if( menu instanceof Pair){
            // Pairs and triples recurse on their first element, so names are read from the key or
            // left element.
            return getShowName(((Pair) menu).getKey());
        }
        if (menu instanceof ImmutableTriple) {
            return getShowName(((ImmutableTriple) menu).getLeft());
        }
        // Tries the language tag as given, then with '-' replaced by '_'. With tag en-US, for
        // example, the map is checked for en-US and then for en_US.
        String localeName = RequestContext.get().getLang().getLangTag();
        String newLocaleName = localeName.replace("-", "_");
        // A plain menu must be a JSON string mapping language tags to names.
        Map<String, String> localeNameMap = SerializationUtils.fromJsonString((String) menu, Map.class);

        return HRStringUtils.isNotEmpty(localeNameMap.get(localeName)) ?
                localeNameMap.get(localeName) : localeNameMap.get(newLocaleName);
    }

    /**
     * The fixed 90px width and hidden overflow clip long labels to the tile.
     */
    private static FlexPanelAp createFlexPanelAp(String menuTitle, int count) {
        FlexPanelAp flexAp = new FlexPanelAp();
        flexAp.setKey(menuTitle + "iflexpanel" + count);
        flexAp.setDirection("column");
        flexAp.setAlignItems("center");
        flexAp.setGrow(0);
        flexAp.setJustifyContent("center");
        flexAp.setShrink(0);
        flexAp.setWidth(new LocaleString("90px"));
        flexAp.setOverflow("hidden");

        Style style = new Style();
        Margin margin = new Margin();
        margin.setRight("5px");
        margin.setLeft("5px");
        margin.setTop("15px");
        style.setMargin(margin);
        flexAp.setStyle(style);

        return flexAp;
    }
}
