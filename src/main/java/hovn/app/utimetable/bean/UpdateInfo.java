/*
 * Holds update details that Gson fills reflectively by field name, so the fields need no setters
 * but must match the JSON keys.
 */
package hovn.app.utimetable.bean;

/**
 * 服务器上的更新信息（由 Gson 从 json 转换）
 */
public class UpdateInfo {
    private String versionName;
    private int versionCode;
    private String updateListAll;
    private String downloadUrl;

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getUpdateListAll() {
        return updateListAll;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
