// Stand-in for the Cosmic platform's kd.bos.entity.MainEntityType, written from this project's calls.
package kd.bos.entity;

public class MainEntityType extends EntityType {
    private String appId;
    private String bizAppNumber;
    private String inheritPath = "";
    private String version = "1";

    public MainEntityType(String name) {
        super(name);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBizAppNumber() {
        return bizAppNumber;
    }

    public void setBizAppNumber(String bizAppNumber) {
        this.bizAppNumber = bizAppNumber;
    }

    public String getInheritPath() {
        return inheritPath;
    }

    public void setInheritPath(String inheritPath) {
        this.inheritPath = inheritPath;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDBRouteKey() {
        return bizAppNumber;
    }
}
