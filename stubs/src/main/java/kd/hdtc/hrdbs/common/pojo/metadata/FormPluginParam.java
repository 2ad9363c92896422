// Stand-in for the hrdbs module's kd.hdtc.hrdbs.common.pojo.metadata.FormPluginParam, written from this project's calls.
package kd.hdtc.hrdbs.common.pojo.metadata;

/** A form plugin of the page. */
public class FormPluginParam {
    private String className;
    private String description;
    private boolean enable;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
