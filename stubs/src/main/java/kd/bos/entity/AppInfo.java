// Stand-in for the Cosmic platform's kd.bos.entity.AppInfo, written from this project's calls.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

public class AppInfo {
    private final String number;
    private final LocaleString name;
    private final String homeNum;

    public AppInfo(String number, LocaleString name, String homeNum) {
        this.number = number;
        this.name = name;
        this.homeNum = homeNum;
    }

    public String getNumber() {
        return number;
    }

    public LocaleString getName() {
        return name;
    }

    public String getHomeNum() {
        return homeNum;
    }
}
