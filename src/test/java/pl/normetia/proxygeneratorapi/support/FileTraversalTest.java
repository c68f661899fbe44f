/*
 * Before each test a temporary tree is built, and FileTraversal's result and its onDirectory and
 * onFile hooks are checked against it. The tree holds a.wsdl at the root, b.wsdl and c.txt in sub,
 * and d.wsdl in sub/deeper. Every comparison uses sets, so traversal order is not part of the
 * contract.
 */
package pl.normetia.proxygeneratorapi.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileTraversalTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * These fields are refilled by makeTree before every test, inside a fresh temporary folder.
     */
    private File a, sub, b, c, deeper, d;

    @Before
    public void makeTree() throws Exception {
        a = folder.newFile("a.wsdl");
        sub = folder.newFolder("sub");
        b = folder.newFile("sub/b.wsdl");
        c = folder.newFile("sub/c.txt");
        // This creates deeper inside the sub folder made two lines above.
        deeper = folder.newFolder("sub", "deeper");
        d = folder.newFile("sub/deeper/d.wsdl");
    }

    @Test
    public void filteredTraversalFindsNestedFilesAndCallsHooks() {
        final List<File> directories = new ArrayList<File>();
        final List<File> files = new ArrayList<File>();
        FileTraversal traversal = new FileTraversal() {
            @Override
            public void onDirectory(File dir) {
                directories.add(dir);
            }

            @Override
            public void onFile(File f) {
                files.add(f);
            }
        };
        List<File> found = traversal.traverse(folder.getRoot(), f -> f.getName().endsWith(".wsdl"));

        assertEquals(new HashSet<File>(Arrays.asList(a, b, d)), new HashSet<File>(found));
        // onFile fires for exactly the files the filter accepts, so the hook and the returned list
        // agree.
        assertEquals(new HashSet<File>(found), new HashSet<File>(files));
        // onDirectory sees the root and both subfolders although none matches the filter, so the
        // filter limits what is reported, not where the walk descends.
        assertEquals(new HashSet<File>(Arrays.asList(folder.getRoot(), sub, deeper)), new HashSet<File>(directories));
    }

    @Test
    public void unfilteredTraversalListsEverything() throws Exception {
        // Without a filter, folders appear in the result alongside files, but the starting folder
        // itself does not.
        assertEquals(new HashSet<File>(Arrays.asList(a, sub, b, c, deeper, d)),
                new HashSet<File>(new FileTraversal().traverse(folder.getRoot())));
    }

    @Test
    public void plainFileGivesEmptyList() throws Exception {
        // A plain file as the starting point yields an empty list rather than the file itself.
        assertTrue(new FileTraversal().traverse(a).isEmpty());
    }
}
