/*
 * Recursively collects every entry under a directory, calling the empty hooks onDirectory for each
 * directory entered and onFile for each regular file among its listed children, so subclasses can
 * act during the walk. A non-directory argument yields an empty list. Each directory's direct
 * children come before its descendants in the result.
 */
package pl.normetia.proxygeneratorapi.support;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * Traversal utility class - it lets to browse subfolders
 * inside specific folder
 */
public class FileTraversal {

    
    /**
     * Passes no filter, so every child is returned.
     */
    public final List<File> traverse(File f) throws IOException {
        return traverse(f, null);
    }


    public final List<File> traverse(File f, FileFilter filter) {
        ArrayList<File> files = new ArrayList<File>();
        if (f.isDirectory()) {
            onDirectory(f);

            File[] childs;
            if (filter != null) {
                childs = f.listFiles(filter);
            } else {
                childs = f.listFiles();
            }
            for (File child : childs) {
                if(child.isFile()) {
                    onFile(child);
                }
            }
            files.addAll(Arrays.asList(childs));
            // Re-listed without the filter so recursion reaches every subdirectory, even ones the
            // filter rejected; each nested call still applies the filter to what it returns.
            childs = f.listFiles();
            for (File child : childs) {
                files.addAll(traverse(child, filter));

            }
        }
        return files;
    }


    public void onDirectory(File d) {
    }


    public void onFile(File f) {
    }


}
