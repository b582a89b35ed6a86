package kr.co.callalin.mdev.android.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a legacy web dialog shows. Dialogs carry it as JSON in their arguments; scheme actions hold
 * listeners and are not serialised.
 */
public class NXPWebInfo {
    private String url = "";
    private boolean titleBar = true;
    private String title;
    private String postData;
    private boolean eventWeb = false;
    private Map<String, String> headers = new HashMap<>();
    private String completionUrl;
    private boolean inSignSSO = false;
    private transient List<NXPSchemeAction> schemeActions = new ArrayList<>();

    public NXPWebInfo() {
    }

    public NXPWebInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasTitleBar() {
        return titleBar;
    }

    public void setTitleBar(boolean titleBar) {
        this.titleBar = titleBar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPostData() {
        return postData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public boolean isEventWeb() {
        return eventWeb;
    }

    public void setEventWeb(boolean eventWeb) {
        this.eventWeb = eventWeb;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setHeader(String name, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(name, value);
    }

    public String getCompletionUrl() {
        return completionUrl;
    }

    public void setCompletionUrl(String completionUrl) {
        this.completionUrl = completionUrl;
    }

    /** Opened through InSign single sign-on: the page gets the signed-in user's token. */
    public boolean isInSignSSO() {
        return inSignSSO;
    }

    public void setInSignSSO(boolean inSignSSO) {
        this.inSignSSO = inSignSSO;
    }

    public List<NXPSchemeAction> getSchemeActions() {
        return schemeActions;
    }

    public void setSchemeActions(List<NXPSchemeAction> schemeActions) {
        this.schemeActions = schemeActions;
    }

    public void addSchemeAction(String scheme, NXPWebSchemeActionListener listener) {
        schemeActions.add(new NXPSchemeAction(scheme, listener));
    }
}
