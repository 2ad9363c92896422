/*
 * Groups the history-event data of one main entity for transfer: the main entity, its
 * history-event entity, the app and database route used to reach them, and the row data to move.
 * It is a serializable holder with no logic. The row list starts empty, so rows can be added
 * straight through the getter.
 */
package kd.hdtc.hrdt.business.common.model.confitem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 数据迁移相关业务BO
 */
public class HisEventBo implements Serializable {

    /**
     * Fixed so serialized instances stay readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = 3470204487777788620L;

    //主实体编码
    private String mainEntityNum;
    //历史事件实体编码
    private String hisEventEntityNum;
    //应用中心
    private String appId;
    //数据中心
    private String dbRouteKey;
    //行数据
    private List<RowDataBo> rowDataBoList = new ArrayList<>();

    public HisEventBo() {
    }

    /**
     * The history-event entity number is the last argument, after the route key, not second as in
     * the field order. Callers passing four strings must keep this order, since the compiler
     * cannot catch a swap.
     */
    public HisEventBo(String mainEntityNum, String appId, String dbRouteKey,String hisEventEntityNum) {
        this.mainEntityNum = mainEntityNum;
        this.appId = appId;
        this.dbRouteKey = dbRouteKey;
        this.hisEventEntityNum = hisEventEntityNum;
    }

    public String getHisEventEntityNum() {
        return hisEventEntityNum;
    }

    public void setHisEventEntityNum(String hisEventEntityNum) {
        this.hisEventEntityNum = hisEventEntityNum;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMainEntityNum() {
        return mainEntityNum;
    }

    public void setMainEntityNum(String mainEntityNum) {
        this.mainEntityNum = mainEntityNum;
    }

    public String getDbRouteKey() {
        return dbRouteKey;
    }

    public void setDbRouteKey(String dbRouteKey) {
        this.dbRouteKey = dbRouteKey;
    }

    /**
     * Returns the live list itself, so additions made through it change this object.
     */
    public List<RowDataBo> getRowDataBoList() {
        return rowDataBoList;
    }

    public void setRowDataBoList(List<RowDataBo> rowDataBoList) {
        this.rowDataBoList = rowDataBoList;
    }

}
