/*
 * Describes a controlled table tied to a main entity for data transfer. It records which field
 * links the table to the main entity by an IN match, the id values to match, the app and database
 * route used to reach it, its table name and the recorded SQL. It is a serializable holder with no
 * logic. An instance can be built empty or with entity, app and route key, and the rest is set
 * afterwards.
 */
package kd.hdtc.hrdt.business.common.model.confitem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 数据迁移相关业务BO
 */
public class CtrlRelTableBo implements Serializable {

    /**
     * Fixed so serialized instances stay readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = 7605965380088028293L;
    //主实体编码
    private String entityNumber;
    //和主实体做IN关联所使用的字段
    private String ctrEntityField;
    //id范围集合
    private List<Long> ctrFieldValList = new ArrayList<>();
    //应用中心
    private String appId;
    //数据中心
    private String dbRouteKey;
    //记录sql
    private String ksql;
    //受控表名称
    private String tableName;

    public CtrlRelTableBo() {
    }

    /**
     * Leaves ctrEntityField, ksql and tableName null; the id list still starts empty.
     */
    public CtrlRelTableBo(String entityNumber, String appId, String dbRouteKey) {
        this.entityNumber = entityNumber;
        this.appId = appId;
        this.dbRouteKey = dbRouteKey;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getCtrEntityField() {
        return ctrEntityField;
    }

    public void setCtrEntityField(String ctrEntityField) {
        this.ctrEntityField = ctrEntityField;
    }

    /**
     * Returns the live list, so callers can add ids to it directly. It is never null unless a
     * setter was given null.
     */
    public List<Long> getCtrFieldValList() {
        return ctrFieldValList;
    }

    public void setCtrFieldValList(List<Long> ctrFieldValList) {
        this.ctrFieldValList = ctrFieldValList;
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

    public String getKsql() {
        return ksql;
    }

    public void setKsql(String ksql) {
        this.ksql = ksql;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
