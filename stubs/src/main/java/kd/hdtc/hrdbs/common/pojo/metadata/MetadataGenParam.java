// Stand-in for the hrdbs module's kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam, written from this project's calls.
package kd.hdtc.hrdbs.common.pojo.metadata;

import java.util.ArrayList;
import java.util.List;

/** Everything a page is made from; the lists start empty. */
public class MetadataGenParam {
    private BaseParam baseParam;
    private List<FieldParam> fieldParamList = new ArrayList<>();
    private List<ContainerParam> containerParamList = new ArrayList<>();
    private List<FormPluginParam> formPluginParamList = new ArrayList<>();

    public BaseParam getBaseParam() {
        return baseParam;
    }

    public void setBaseParam(BaseParam baseParam) {
        this.baseParam = baseParam;
    }

    public List<FieldParam> getFieldParamList() {
        return fieldParamList;
    }

    public void setFieldParamList(List<FieldParam> fieldParamList) {
        this.fieldParamList = fieldParamList;
    }

    public List<ContainerParam> getContainerParamList() {
        return containerParamList;
    }

    public List<FormPluginParam> getFormPluginParamList() {
        return formPluginParamList;
    }

    public void setFormPluginParamList(List<FormPluginParam> formPluginParamList) {
        this.formPluginParamList = formPluginParamList;
    }
}
