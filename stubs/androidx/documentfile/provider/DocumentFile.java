/* Stand-in for androidx.documentfile (androidx is not on these registries): a small working
 * replacement over the folder that a file:// tree Uri names, as the system's picker stand-in gives. */
package androidx.documentfile.provider;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import java.io.File;
import java.io.IOException;

/** A file or folder in the tree the user picked. */
public class DocumentFile {
    private final File file;

    private DocumentFile(File file) {
        this.file = file;
    }

    public static DocumentFile fromTreeUri(Context context, Uri treeUri) {
        return new DocumentFile(new File(treeUri.getPath()));
    }

    /** The child named displayName, or null when there is none. */
    public DocumentFile findFile(String displayName) {
        File child = new File(file, displayName);
        return child.exists() ? new DocumentFile(child) : null;
    }

    public DocumentFile createDirectory(String displayName) {
        File child = new File(file, displayName);
        return child.mkdir() ? new DocumentFile(child) : null;
    }

    /**
     * A new empty file named displayName plus the extension of mimeType, as the system's storage
     * provider names it; a taken name gets " (1)", " (2)" and so on.
     */
    public DocumentFile createFile(String mimeType, String displayName) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        String suffix = extension == null ? "" : "." + extension;
        File child = new File(file, displayName + suffix);
        for (int i = 1; child.exists(); i++) {
            child = new File(file, displayName + " (" + i + ")" + suffix);
        }
        try {
            return child.createNewFile() ? new DocumentFile(child) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public Uri getUri() {
        return Uri.fromFile(file);
    }
}
