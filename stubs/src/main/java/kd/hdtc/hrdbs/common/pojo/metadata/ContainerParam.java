// Stand-in for the hrdbs module's kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam, written from this project's calls.
package kd.hdtc.hrdbs.common.pojo.metadata;

/** A container control of the page: its type (FlexPanelAp, FieldsetPanelAp, AttachmentPanelAp, ...) and parent. */
public class ContainerParam {
    private String name;
    private String number;
    private String parentNumber;
    private String type;
    private int index;
    private Boolean collapsible;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getParentNumber() {
        return parentNumber;
    }

    public void setParentNumber(String parentNumber) {
        this.parentNumber = parentNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Boolean getCollapsible() {
        return collapsible;
    }

    public void setCollapsible(Boolean collapsible) {
        this.collapsible = collapsible;
    }
}
