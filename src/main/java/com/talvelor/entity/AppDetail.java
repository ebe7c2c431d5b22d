package com.talvelor.entity;

/**
 * One app chosen in AppsListActivity / AppsFilterListActivity, stored as JSON through Gson.
 */
public class AppDetail {
    public String pkg;
    public String label;

    public AppDetail(String pkg, String label) {
        this.pkg = pkg;
        this.label = label;
    }
}
