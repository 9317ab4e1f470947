// Stand-in for androidx.core.content.FileProvider (not served here). getUriForFile turns a file under one of the
// roots of the provider's android.support.FILE_PROVIDER_PATHS meta-data into
// content://<authority>/<root name>/<relative path> (the most specific root wins). The provider itself serves
// nothing (the app reads its files through file uris).
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;

public class FileProvider extends ContentProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        String bestName = null;
        String bestRoot = "";
        try {
            String path = file.getCanonicalPath();
            XmlResourceParser in = context.getPackageManager()
                    .resolveContentProvider(authority, PackageManager.GET_META_DATA)
                    .loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS");
            while (in.next() != XmlPullParser.END_DOCUMENT) {
                File base = in.getEventType() != XmlPullParser.START_TAG ? null : baseFor(context, in.getName());
                if (base == null) {
                    continue;
                }
                String p = in.getAttributeValue(null, "path");
                String root = (p == null ? base : new File(base, p)).getCanonicalPath();
                if ((path + "/").startsWith(root + "/") && root.length() > bestRoot.length()) {
                    bestName = in.getAttributeValue(null, "name");
                    bestRoot = root;
                }
            }
            in.close();
            if (bestName == null) {
                throw new IllegalArgumentException("Failed to find configured root that contains " + path);
            }
            String relative = path.substring(Math.min(path.length(), bestRoot.length() + 1));
            return new Uri.Builder().scheme("content").authority(authority)
                    .encodedPath(Uri.encode(bestName) + '/' + Uri.encode(relative, "/")).build();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot make a uri for " + file, e);
        }
    }

    private static File baseFor(Context context, String tag) {
        switch (tag) {
            case "files-path":
                return context.getFilesDir();
            case "cache-path":
                return context.getCacheDir();
            case "external-path":
                return Environment.getExternalStorageDirectory();
            case "external-files-path":
                return context.getExternalFilesDir(null);
            case "external-cache-path":
                return context.getExternalCacheDir();
            default:
                // A root-path entry, which androidx maps to the device root, is skipped here like
                // an unknown tag.
                return null;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // androidx answers query with the file's display name and size, and getType with a MIME
        // type from the extension; in this stub both give null.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // androidx throws UnsupportedOperationException from insert and update; this stub returns
        // null and 0.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
