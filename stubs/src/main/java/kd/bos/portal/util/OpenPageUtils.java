// Stand-in for the Cosmic platform's kd.bos.portal.util.OpenPageUtils, written from this project's calls.
package kd.bos.portal.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.form.IFormView;

/** The portal's page opening. No portal exists here: the calls are recorded, in order. */
public class OpenPageUtils {
    public static final List<List<Object>> CALLS = new ArrayList<>();

    public static void openAppAndPage(String appId, String pageId, Map<String, Object> params, IFormView view) {
        CALLS.add(Arrays.asList("openAppAndPage", appId, pageId, params, view));
    }

    public static void openMenu(IFormView view, String menuId, String appId, Map<String, Object> params) {
        CALLS.add(Arrays.asList("openMenu", menuId, appId, params, view));
    }
}
