package com.talvelor.activites;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.util.SPUtil;

import com.talvelor.entity.AppPackageList;

/**
 * The same app list; the checked apps are saved through SPUtil.setFilterPkg, and the island
 * service drops their notifications.
 */
public class AppsFilterListActivity extends AppsListActivity {

    @Override
    int getTitleRes() {
        return R.string.select_apps_to_stop_showing_on_dynamic_island;
    }

    @Override
    AppPackageList load() {
        return SPUtil.getSelectedFilterPkg(this);
    }

    @Override
    void save(AppPackageList list) {
        SPUtil.setFilterPkg(this, list);
    }
}
