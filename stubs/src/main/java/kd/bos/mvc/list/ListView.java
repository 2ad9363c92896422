// Stand-in for the Cosmic platform's kd.bos.mvc.list.ListView, written from this project's calls.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;

/**
 * The list view of one entity. No client exists here: the view records what it is asked to show or open, and its
 * page cache keeps what is put.
 */
public class ListView implements IFormView {
    private final String billFormId;
    private final FormShowParameter formShowParameter = new FormShowParameter();
    private final Map<String, String> pageCache = new LinkedHashMap<>();
    private final List<String> openedUrls = new ArrayList<>();
    private final List<String> tipNotifications = new ArrayList<>();

    public ListView(String billFormId, String serviceAppId) {
        this.billFormId = billFormId;
        formShowParameter.setServiceAppId(serviceAppId);
    }

    public String getBillFormId() {
        return billFormId;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public void showTipNotification(String message) {
        tipNotifications.add(message);
    }

    @Override
    public void openUrl(String url) {
        openedUrls.add(url);
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public void put(String key, String value) {
                pageCache.put(key, value);
            }

            @Override
            public String get(String key) {
                return pageCache.get(key);
            }
        };
    }

    /** The URLs the view was asked to open, in order (stand-in record). */
    public List<String> getOpenedUrls() {
        return openedUrls;
    }

    /** The tips the view was asked to show, in order (stand-in record). */
    public List<String> getTipNotifications() {
        return tipNotifications;
    }
}
