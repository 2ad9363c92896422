// Stand-in for the Cosmic platform's kd.bos.servicehelper.inte.InteServiceHelper, written from this project's calls.
package kd.bos.servicehelper.inte;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.inte.api.EnabledLang;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Rows;

public class InteServiceHelper {
    /** The languages enabled in this environment: the rows of inte_enabledlang with enable set, by number. */
    public static List<EnabledLang> getEnabledLang() {
        List<EnabledLang> langs = new ArrayList<>();
        for (DynamicObject row : Rows.find("inte_enabledlang", new QFilter[] {new QFilter("enable", "=", "1")}, "number")) {
            langs.add(new EnabledLang(row.getString("number"), row.getString("name")));
        }
        return langs;
    }
}
