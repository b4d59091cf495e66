/*
 * A small file browser that returns a chosen file's path. onCreate reads the file type and
 * action-bar colour from the intent, builds a ListView with an ArrayAdapter, and opens the
 * external storage root. showDir rebuilds the files list and the adapter for a folder. The click
 * listener and onBackPressed move between folders or finish with the selected path. The files list
 * and the adapter rows must stay in the same order, because a click position indexes files
 * directly.
 */
package com.quavolia.filepickerlibrary;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavolia.filepickerlibrary.enums.FileType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lists the folders and the files of the requested {@link FileType} (extra "mimeType"), starting
 * at the external storage. A tapped folder is opened, Back goes up to its parent, and a tapped
 * file is returned with RESULT_OK as the path in the extra "fileExtraPath". The extra
 * "intentExtraColorId" is a colour resource for the action bar.
 */
public class FilePickerActivity extends AppCompatActivity {
    private static final String FILE_EXTRA_DATA_PATH = "fileExtraPath";

    /**
     * Same order as the adapter's rows: folders first, then matching files.
     */
    private final List<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * The topmost folder; pressing Back here closes the picker instead of going up.
     */
    private File root;
    /**
     * The folder on screen, set by showDir before any click or Back press.
     */
    private File currentDir;
    /**
     * Lower case extensions without the dot.
     */
    private List<String> extensions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must pass a FileType, because a missing extra leaves this null and the next
        // line throws.
        FileType fileType = (FileType) getIntent().getSerializableExtra("mimeType");
        // ".jpeg.jpg.png" gives jpeg, jpg and png.
        extensions = Arrays.asList(fileType.getMimeType().substring(1).split("\\."));
        // 0 means no colour was given, so the action bar keeps its theme colour.
        int colorId = getIntent().getIntExtra("intentExtraColorId", 0);
        if (colorId != 0 && getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, colorId)));
        }

        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes files directly, which relies on files and the adapter being
            // filled together in showDir.
            File file = files.get(position);
            if (file.isDirectory()) {
                showDir(file);
            } else {
                // A file tap is the only path to RESULT_OK. Leaving through Back returns the
                // default canceled result.
                setResult(RESULT_OK, new Intent().putExtra(FILE_EXTRA_DATA_PATH, file.getAbsolutePath()));
                finish();
            }
        });
        setContentView(listView);

        root = Environment.getExternalStorageDirectory();
        showDir(root);
    }

    @Override
    public void onBackPressed() {
        if (currentDir.equals(root)) {
            super.onBackPressed();
        } else {
            // Every folder shown was reached from root through children, so going to the parent
            // never passes above root.
            showDir(currentDir.getParentFile());
        }
    }

    /**
     * Lists the folder's subfolders, then its files of the requested type, each group by name.
     */
    private void showDir(File dir) {
        currentDir = dir;
        setTitle(dir.getAbsolutePath());
        List<File> dirs = new ArrayList<>();
        List<File> matchingFiles = new ArrayList<>();
        File[] children = dir.listFiles();
        // listFiles returns null when the folder cannot be read, which shows an empty list.
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    dirs.add(child);
                } else if (isRequestedType(child)) {
                    matchingFiles.add(child);
                }
            }
        }
        // The comparison ignores case, so "b.txt" sorts after "A.txt".
        Comparator<File> byName = (a, b) -> a.getName().compareToIgnoreCase(b.getName());
        Collections.sort(dirs, byName);
        Collections.sort(matchingFiles, byName);
        files.clear();
        files.addAll(dirs);
        files.addAll(matchingFiles);
        adapter.clear();
        for (File file : files) {
            // Folders get a trailing slash so they can be told apart from files in the plain text
            // rows.
            adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
    }

    private boolean isRequestedType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Only the last extension counts, and case is ignored. "photo.JPG" matches jpg,
        // "archive.tar.gz" is tested as gz, and a name without a dot never matches. Locale.US
        // keeps lower-casing stable under locales such as Turkish.
        return dot >= 0 && extensions.contains(name.substring(dot + 1).toLowerCase(Locale.US));
    }
}
