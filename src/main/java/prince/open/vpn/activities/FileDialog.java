/*
 * Shows the files of a folder as a list and lets the user pick one. onCreate takes the title and
 * the start folder from two intent extras. open() fills `files` and the adapter in the same sorted
 * order, so a clicked position indexes `files` directly. A folder is listed again in this same
 * screen.
 */
package prince.open.vpn.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

import unnamed.StringDecoder;

/**
 * A folder opens, a file ends the screen with RESULT_OK and the file as data.
 */
public class FileDialog extends ListActivity {

    /**
     * Entries now on screen, index-aligned with the adapter rows; each open() replaces it.
     */
    private File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(StringDecoder.decode(-33510956585192L)));
        // With the extra absent, getStringExtra gives null and new File(null) throws
        // NullPointerException, so callers must pass a path.
        open(new File(getIntent().getStringExtra(StringDecoder.decode(-33231783710952L))));
    }

    private void open(File folder) {
        File[] listed = folder.listFiles();
        // listFiles gives null for a non-directory or unreadable folder; an empty array shows an
        // empty list instead.
        files = listed != null ? listed : new File[0];
        // Sorts by File.compareTo before the names are built, so rows stay aligned: b.ovpn,
        // a.ovpn, sub become a.ovpn, b.ovpn, sub.
        Arrays.sort(files);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++)
            names[i] = files[i].getName() + (files[i].isDirectory() ? "/" : "");
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        File file = files[position];
        if (file.isDirectory()) {
            open(file);
        } else {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            finish();
        }
    }
}
