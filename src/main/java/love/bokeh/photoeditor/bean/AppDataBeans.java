/*
 * Holds one stored app as eleven strings, set by the constructor in column order, with no setters.
 * Only the package name, app name, icon path and banner path have getters.
 */
package love.bokeh.photoeditor.bean;

/**
 * One row of the AppMaster table, fields in column order.
 */
public class AppDataBeans {
    private String AMID, DAID, PackageName, AppName, IconPath, FullScreenPath, Developer_name, Email,
            Short_description, Download, Rating;

    public AppDataBeans(String AMID, String DAID, String PackageName, String AppName, String IconPath,
                        String FullScreenPath, String Developer_name, String Email, String Short_description,
                        String Download, String Rating) {
        this.AMID = AMID;
        this.DAID = DAID;
        this.PackageName = PackageName;
        this.AppName = AppName;
        this.IconPath = IconPath;
        this.FullScreenPath = FullScreenPath;
        this.Developer_name = Developer_name;
        this.Email = Email;
        this.Short_description = Short_description;
        this.Download = Download;
        this.Rating = Rating;
    }

    public String getPackageName() {
        return PackageName;
    }

    public String getAppName() {
        return AppName;
    }

    public String getIconPath() {
        return IconPath;
    }

    /**
     * The promo banner's address; empty for apps without one.
     */
    public String getFullScreenPath() {
        // SettingService puts an app with a null or empty value here into the no-banner list.
        return FullScreenPath;
    }
}
