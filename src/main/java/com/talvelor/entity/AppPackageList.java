package com.talvelor.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps a list screen has checked, saved as one JSON value (SPUtil SELECTED_PKG / FILTER_PKG).
 */
public class AppPackageList {
    public List<AppDetail> appDetailList = new ArrayList<>();
}
