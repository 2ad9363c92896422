// Stand-in for the Cosmic platform's kd.bos.form.FormShowParameter, written from this project's calls.
package kd.bos.form;

public class FormShowParameter {
    private String serviceAppId;

    public String getServiceAppId() {
        return serviceAppId;
    }

    public void setServiceAppId(String serviceAppId) {
        this.serviceAppId = serviceAppId;
    }
}
