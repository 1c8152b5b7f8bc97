/*
 * Downloads the media of an Instagram post. onCreate prefills the link box with the link
 * FullscreenClipService last stored and lists the files already in the InstaSaver folder. A click
 * runs MediaScrapeTask, which fetches the page with Jsoup off the main thread and pulls the
 * og:video URL, or else the og:image URL, from its markup. onPostExecute hands that URL to
 * PRDownloader, and on completion listSaved rescans the folder. savedItems backs the adapter, so
 * it is changed only on the main thread and is followed by notifyDataSetChanged.
 */
package tormelio.punjabi_instsaver.Activities;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

import org.jsoup.Jsoup;
import org.jsoup.parser.Parser;

import tormelio.punjabi_instsaver.data.MediaItem;
import tormelio.punjabi_instsaver.util.PrefsConstants;
import tormelio.punjabi_instsaver.util.RegexHelper;

/**
 * Instagram saver: takes the link FullscreenClipService kept (or a pasted one), fetches the post
 * page, downloads its og:video (else og:image) and lists the saved files.
 */
public class FullscreenMainActivityInsta extends AppCompatActivity {
    /**
     * Resolved once when the class loads. Nothing in this class creates the folder, so while it is
     * missing listSaved shows an empty list.
     */
    private static final File saveDir = new File(Environment.getExternalStorageDirectory(), "InstaSaver");
    private EditText linkInput;
    private final List<MediaItem> savedItems = new ArrayList<>();
    private ArrayAdapter<MediaItem> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta);
        linkInput = (EditText) findViewById(R.id.instaLink);
        // Shows an empty box when no link has been stored yet.
        linkInput.setText(getSharedPreferences(PrefsConstants.prefsName, MODE_PRIVATE).getString(PrefsConstants.lastLink, ""));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, savedItems);
        ((ListView) findViewById(R.id.instaList)).setAdapter(adapter);
        listSaved();
        findViewById(R.id.instaDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text goes to the task as it is. An empty or malformed link makes the
                // fetch throw, which the task turns into "" and the no-media toast.
                new MediaScrapeTask().execute(linkInput.getText().toString().trim());
            }
        });
    }

    /**
     * Rebuilds the whole list from the folder on each call rather than appending. It therefore
     * shows every file in the folder, including ones this screen did not save. listFiles gives
     * null when the folder is missing, and that leaves the list empty.
     */
    private void listSaved() {
        savedItems.clear();
        File[] files = saveDir.listFiles();
        if (files != null) {
            for (File file : files) {
                MediaItem item = new MediaItem();
                item.setTitle(file.getName());
                item.setPath(file.getPath());
                item.setUri(Uri.fromFile(file));
                savedItems.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches the post page and returns its media URL, or "" when none is found or the page cannot
     * be fetched (an empty or malformed link included).
     */
    private class MediaScrapeTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... links) {
            try {
                String page = Jsoup.connect(links[0]).get().html();
                String media = RegexHelper.extractGroup(page, "og:video\" content=\"([^\"]+)\"");
                if (media.isEmpty()) {
                    media = RegexHelper.extractGroup(page, "og:image\" content=\"([^\"]+)\"");
                }
                // The page markup escapes "&" in attribute values.
                return Parser.unescapeEntities(media, true);
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String media) {
            // Covers both a page with neither tag and any fetch failure, since both come back as
            // "".
            if (media.isEmpty()) {
                Toast.makeText(FullscreenMainActivityInsta.this, R.string.insta_no_media, Toast.LENGTH_SHORT).show();
                return;
            }
            PRDownloader.download(media, saveDir.getPath(), Uri.parse(media).getLastPathSegment()).build()
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // Rescans the whole folder so the new file shows up in the list.
                            listSaved();
                        }

                        @Override
                        public void onError(Error error) {
                            Toast.makeText(FullscreenMainActivityInsta.this, R.string.insta_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
