// Stand-in for the Cosmic platform's kd.bos.metadata.devportal.AppMetadata, written from this project's calls.
package kd.bos.metadata.devportal;

import java.util.List;

import kd.bos.entity.devportal.AppMenuElement;

public class AppMetadata {
    private final List<AppMenuElement> appMenus;

    public AppMetadata(List<AppMenuElement> appMenus) {
        this.appMenus = appMenus;
    }

    public List<AppMenuElement> getAppMenus() {
        return appMenus;
    }
}
