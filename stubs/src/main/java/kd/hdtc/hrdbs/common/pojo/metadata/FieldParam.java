// Stand-in for the hrdbs module's kd.hdtc.hrdbs.common.pojo.metadata.FieldParam, written from this project's calls.
package kd.hdtc.hrdbs.common.pojo.metadata;

import java.util.Map;

/** A field of the page: its designer type, container and rule map (designer attributes such as MustInput). */
public class FieldParam {
    private String name;
    private String number;
    private String type;
    private String containerNumber;
    private Map<String, Object> fieldRuleMap;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContainerNumber() {
        return containerNumber;
    }

    public void setContainerNumber(String containerNumber) {
        this.containerNumber = containerNumber;
    }

    public Map<String, Object> getFieldRuleMap() {
        return fieldRuleMap;
    }

    public void setFieldRuleMap(Map<String, Object> fieldRuleMap) {
        this.fieldRuleMap = fieldRuleMap;
    }
}
