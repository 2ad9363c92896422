// Stand-in for the Cosmic platform's kd.bos.form.FormShowParameter, written from this project's calls.
package kd.bos.form;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.mvc.form.FormView;

public class FormShowParameter {
    private final Map<String, Object> customParams = new LinkedHashMap<>();
    private String serviceAppId;
    private String formId;
    private String appId;
    private FormConfig formConfig;

    public String getServiceAppId() {
        return serviceAppId;
    }

    public void setServiceAppId(String serviceAppId) {
        this.serviceAppId = serviceAppId;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    public Object getCustomParam(String key) {
        return customParams.get(key);
    }

    public FormConfig getFormConfig() {
        return formConfig;
    }

    public void setFormConfig(FormConfig formConfig) {
        this.formConfig = formConfig;
    }

    /** A view of the form, with a data model of the form's entity; it fails for a form that does not exist. */
    public IFormView createView() {
        return new FormView(this);
    }
}
