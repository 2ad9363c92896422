// Stand-in for the HR base platform's kd.hr.hbp.business.domain.model.newhismodel.HisBaseBo, written from this project's calls.
package kd.hr.hbp.business.domain.model.newhismodel;

import java.util.List;

/** The business objects of a history-model entity an operation works on. */
public class HisBaseBo {
    private String entityNumber;
    private List<Long> boIdList;

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public List<Long> getBoIdList() {
        return boIdList;
    }

    public void setBoIdList(List<Long> boIdList) {
        this.boIdList = boIdList;
    }
}
