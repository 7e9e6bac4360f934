/*
 * Reads raw resources as UTF-8 text and copies asset files to disk, both through the shared copy
 * loop that BackupRestoreUtil also uses. Failures are logged and turned into an empty string or an
 * error message instead of being thrown.
 */
package hovn.app.utimetable.util;

import android.content.Context;

import hovn.app.utimetable.util.kd.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 读取 raw、assets 中的资源
 */
public class ResUtil {

    /**
     * 读取 raw 目录下的文字（UTF-8）
     */
    public static String getStringFromRawResource(Context context, int resId) {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // Decodes only after the whole stream has been read, so multi-byte characters split
            // across buffer reads stay intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtil.error(e);
            return "";
        }
    }

    /**
     * 将 assets 中的文件拷贝到 target
     * @return 拷贝结果的提示文字
     */
    public static String copyFileFromAssetsToSDCard(Context context, String assetName, File target) {
        // Creates missing parent folders, since FileOutputStream cannot open a file in a folder
        // that does not exist.
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return "已拷贝至：" + target.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.error(e);
            return "拷贝失败：" + e.getMessage();
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // read returns -1 only at end of stream; only len bytes are written because a read may
        // fill just part of the buffer.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
