// Stand-in for the hrdbs module's kd.hdtc.hrdbs.common.pojo.metadata.BaseParam, written from this project's calls.
package kd.hdtc.hrdbs.common.pojo.metadata;

import kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum;

/** What page to make: number, name, parent form id, model type, app number, business unit. */
public class BaseParam {
    private String metadataName;
    private String metadataNumber;
    private MetadataGenTypeEnum type;
    private String parentId;
    private String modelType;
    private String appId;
    private String bizUnitId;

    public String getMetadataName() {
        return metadataName;
    }

    public void setMetadataName(String metadataName) {
        this.metadataName = metadataName;
    }

    public String getMetadataNumber() {
        return metadataNumber;
    }

    public void setMetadataNumber(String metadataNumber) {
        this.metadataNumber = metadataNumber;
    }

    public void setType(MetadataGenTypeEnum type) {
        this.type = type;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBizUnitId() {
        return bizUnitId;
    }

    public void setBizUnitId(String bizUnitId) {
        this.bizUnitId = bizUnitId;
    }
}
