/*
 * Holds what is known about one data entity for config-item transfer: its number, app id and
 * database route key. It also carries flags for history versioning, control-dimension tables and
 * HR or system config-item membership, plus the rows read for it in three shapes. It is a plain
 * mutable bean in which nothing validates or links the fields, so callers fill the data lists
 * through the setters after construction.
 */
package kd.hdtc.hrdt.business.domain.transfer.configitem.model;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.entity.MainEntityType;

public class ConfigItemBo {

    private String entityNumber;

    private String appId;

    private String dbRouteKey;

    private boolean isHisMod;

    private boolean isControlMod;

    private boolean isHrConfItem;

    private boolean isSysConfItem;





    private List<Map<String, Object>> data;

    /**
     * Each list element maps a key to a list of row maps, one level deeper than data.
     */
    private List<Map<String, List<Map<String, Object>>>> hisModData;

    private List<Map<String, Object>> controlModData;


    public ConfigItemBo() {
    }

    /**
     * Stores the arguments exactly as given, without the trimming and upper-casing the metadata
     * constructor applies. The HR and system config-item flags stay false.
     */
    public ConfigItemBo(String entityNumber, String appId, String dbRouteKey, boolean isHisMod, boolean isControlMod) {
        this.entityNumber = entityNumber;
        this.appId = appId;
        this.dbRouteKey = dbRouteKey;
        this.isHisMod = isHisMod;
        this.isControlMod = isControlMod;
    }

    /**
     * Only the number, app id and route key are taken from the metadata. The route key is kept as
     * returned, and every boolean stays false until set.
     */
    public ConfigItemBo(MainEntityType dataEntityType) {
        this.entityNumber = upperCase(dataEntityType.getName());
        this.appId = upperCase(dataEntityType.getAppId());
        this.dbRouteKey = dataEntityType.getDBRouteKey();
    }

    /**
     * Null becomes an empty string; otherwise the value is trimmed and upper-cased with
     * Locale.ROOT, so the result does not depend on the default locale. For example, "
     * hrdt_configitems " gives "HRDT_CONFIGITEMS".
     */
    private String upperCase(String value) {
        return (null == value) ? "" : value.trim().toUpperCase(Locale.ROOT);
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDbRouteKey() {
        return dbRouteKey;
    }

    public void setDbRouteKey(String dbRouteKey) {
        this.dbRouteKey = dbRouteKey;
    }

    public boolean isHisMod() {
        return isHisMod;
    }

    public void setHisMod(boolean hisMod) {
        isHisMod = hisMod;
    }

    public boolean isControlMod() {
        return isControlMod;
    }

    public void setControlMod(boolean controlMod) {
        isControlMod = controlMod;
    }

    public boolean isHrConfItem() {
        return isHrConfItem;
    }

    public void setHrConfItem(boolean hrConfItem) {
        isHrConfItem = hrConfItem;
    }



    public boolean isSysConfItem() {
        return isSysConfItem;
    }

    public void setSysConfItem(boolean sysConfItem) {
        isSysConfItem = sysConfItem;
    }

    public List<Map<String, Object>> getData() {
        return data;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }

    public List<Map<String, List<Map<String, Object>>>> getHisModData() {
        return hisModData;
    }

    public void setHisModData(List<Map<String, List<Map<String, Object>>>> hisModData) {
        this.hisModData = hisModData;
    }

    public List<Map<String, Object>> getControlModData() {
        return controlModData;
    }

    public void setControlModData(List<Map<String, Object>> controlModData) {
        this.controlModData = controlModData;
    }
}
