package com.ralviria.foldergallery.model;

/**
 * One app of the share-app server's "data" array; Gson fills the fields by their names.
 */
public class MoreAppModel {
    public String app_name;
    public String app_icon;
    public String package_name;
}
