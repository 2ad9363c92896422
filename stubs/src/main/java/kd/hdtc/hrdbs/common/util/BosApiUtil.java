// Stand-in for the hrdbs module's kd.hdtc.hrdbs.common.util.BosApiUtil, written from this project's calls.
package kd.hdtc.hrdbs.common.util;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.hdtc.hrdbs.common.exception.HRDBSBizException;

/** Logs in to another environment over HTTP (its base URL is the evnurl of the login parameters). */
public class BosApiUtil {
    /** Path of the login service, relative to the environment's base URL. */
    public static final String LOGIN_PATH = "/api/login";

    /**
     * Posts the login parameters (evnurl, appsecuret, targetdatacenteruser, accountId, evntype, appId) to the
     * environment and returns the access token it issues; fails when the environment refuses the login.
     */
    public static String doLoginByMobilePhone(Map<String, Object> loginParams) {
        Object url = loginParams.get("evnurl");
        if (url == null) {
            throw new HRDBSBizException("目标环境地址为空");
        }
        String text = BosHttpClientUtils.doPostByHttpClient(url + LOGIN_PATH, JSON.toJSONString(loginParams));
        JSONObject response = JSON.parseObject(text);
        JSONObject data = response == null ? null : response.getJSONObject("data");
        if (response == null || !response.getBooleanValue("status") || data == null) {
            throw new HRDBSBizException("登录目标环境失败：" + (response == null ? text : response.getString("message")));
        }
        return data.getString("access_token");
    }
}
