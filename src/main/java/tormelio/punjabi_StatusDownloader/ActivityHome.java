/*
 * Lists the regular files in WhatsApp's hidden statuses folder on external storage and copies a
 * tapped one into the folder given by ShareHelper.getAppDir(). onCreate fills the statuses list
 * and a names list in the same order, so an adapter position indexes both. The click listener
 * looks the file up by that position and hands it to copyFile. It then shows a toast with the
 * saved path, or a failure toast if the copy throws.
 */
package tormelio.punjabi_StatusDownloader;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

import tormelio.share.ShareHelper;

/**
 * Lists the status files WhatsApp keeps on external storage; a tap copies one into the app folder.
 */
public class ActivityHome extends AppCompatActivity {
    /**
     * Kept in the same order as the adapter's names, so a clicked position maps straight to its
     * file. It is filled once in onCreate and not refreshed while the screen stays open.
     */
    private final List<File> statuses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_home);
        List<String> names = new ArrayList<>();
        File[] files = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").listFiles();
        // listFiles gives null when the folder is missing. Hidden files such as .nomedia are no statuses.
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && !file.getName().startsWith(".")) {
                    statuses.add(file);
                    names.add(file.getName());
                }
            }
        }
        ListView list = (ListView) findViewById(R.id.statusList);
        list.setEmptyView(findViewById(R.id.statusEmpty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File status = statuses.get(position);
                // The copy keeps the status's own name, so saving the same status twice overwrites
                // the earlier copy.
                File copy = new File(ShareHelper.getAppDir(), status.getName());
                try {
                    copyFile(status, copy);
                    Toast.makeText(ActivityHome.this, getString(R.string.status_saved, copy.getPath()), Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(ActivityHome.this, R.string.status_save_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Streams the file in 8 KB chunks. The nested finally blocks close the output before the
     * input, and they still close the input if opening the output throws. Any IOException goes up
     * to the click handler, which shows the failure toast.
     */
    private static void copyFile(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 only at the end of the stream. A short read writes just the
                // bytes it got, so the last partial chunk is not padded.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
