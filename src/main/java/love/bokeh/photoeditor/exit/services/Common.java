package love.bokeh.photoeditor.exit.services;

import java.util.ArrayList;

import love.bokeh.photoeditor.bean.AppDataBeans;

/**
 * Stored apps for the exit and settings screens, filled by SettingService.
 */
public class Common {
    public static ArrayList<AppDataBeans> allAppsArrayList = new ArrayList<>();
    public static ArrayList<AppDataBeans> withBannersArrayList = new ArrayList<>();
    public static ArrayList<AppDataBeans> withoutBannersArrayList = new ArrayList<>();
    public static ArrayList<AppDataBeans> commonAllAppsArrayList = new ArrayList<>();
}
