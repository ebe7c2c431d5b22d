/*
 * On create it loads the saved AppPackageList through the overridable load(), lists each launcher
 * app once in label order, and binds one row per app whose check box shows whether its package is
 * in the list. Each check or uncheck edits selected.appDetailList in place and passes the whole
 * list to save() at once, so there is no separate save step. A subclass changes only getTitleRes,
 * load and save, as AppsFilterListActivity does.
 */
package com.talvelor.activites;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.util.SPUtil;

import com.talvelor.entity.AppDetail;
import com.talvelor.entity.AppPackageList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the launchable apps with a check box each. The checked apps are saved at once through
 * SPUtil.setCallPkg; AppsFilterListActivity keeps its own choice the same way.
 */
public class AppsListActivity extends Activity {

    /**
     * Kept for loading labels and icons while rows are bound.
     */
    PackageManager pm;
    /**
     * One ResolveInfo per package, in label order; adapter positions index into it.
     */
    List<ResolveInfo> apps = new ArrayList<>();
    /**
     * The saved choice, edited in place by the check boxes and saved whole after each change.
     */
    AppPackageList selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_filter_list);
        ((TextView) findViewById(R.id.toolbar)).setText(getTitleRes());

        selected = load();
        // Nothing saved yet: starts from an empty list so the adapter has one to edit.
        if (selected == null) {
            selected = new AppPackageList();
        }

        pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> all = pm.queryIntentActivities(intent, 0);
        // Sorting comes before removing duplicates, so a package with launcher entries "B" and "A"
        // is listed under "A".
        Collections.sort(all, new ResolveInfo.DisplayNameComparator(pm));
        // An app with several launcher entries is listed once.
        Set<String> seen = new HashSet<>();
        for (ResolveInfo info : all) {
            // Set.add returns false for a package already seen, so later entries of it are
            // skipped.
            if (seen.add(info.activityInfo.packageName)) {
                apps.add(info);
            }
        }

        RecyclerView rv_apps = findViewById(R.id.rv_apps);
        rv_apps.setLayoutManager(new LinearLayoutManager(this));
        rv_apps.setAdapter(new AppsAdapter());
    }

    int getTitleRes() {
        return R.string.toggle_call_buttons;
    }

    AppPackageList load() {
        return SPUtil.getCallPkg(this);
    }

    void save(AppPackageList list) {
        SPUtil.setCallPkg(this, list);
    }

    /**
     * Linear search, ignoring case; -1 when the package is not in the saved list. It runs on every
     * bind and every click.
     */
    int indexOf(String pkg) {
        for (int i = 0; i < selected.appDetailList.size(); i++) {
            if (selected.appDetailList.get(i).pkg.equalsIgnoreCase(pkg)) {
                return i;
            }
        }
        return -1;
    }

    class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            ImageView iv_app_icon;
            TextView tv_app_name;
            CheckBox cb_apps;

            Holder(View v) {
                super(v);
                iv_app_icon = v.findViewById(R.id.iv_app_icon);
                tv_app_name = v.findViewById(R.id.tv_app_name);
                cb_apps = v.findViewById(R.id.cb_apps);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.apps_list_item_entry, parent, false));
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            ResolveInfo info = apps.get(position);
            final String pkg = info.activityInfo.packageName;
            // The label goes into the AppDetail along with the package when the app is checked.
            final String label = info.loadLabel(pm).toString();
            holder.iv_app_icon.setImageDrawable(info.loadIcon(pm));
            holder.tv_app_name.setText(label);
            // setChecked does not fire the OnClickListener, so binding a recycled row saves
            // nothing.
            holder.cb_apps.setChecked(indexOf(pkg) >= 0);
            holder.cb_apps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = indexOf(pkg);
                    // The check box has already toggled when onClick runs, so isChecked is the new
                    // state; the index checks prevent a duplicate add or removing an absent entry.
                    if (holder.cb_apps.isChecked()) {
                        if (i < 0) {
                            selected.appDetailList.add(new AppDetail(pkg, label));
                        }
                    } else if (i >= 0) {
                        selected.appDetailList.remove(i);
                    }
                    save(selected);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row goes through performClick, so it toggles the box and runs
                    // the same listener.
                    holder.cb_apps.performClick();
                }
            });
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }
}
