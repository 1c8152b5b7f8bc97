/*
 * Shows either the user's downloaded videos or their watch history in a one-column RecyclerView,
 * picked by the "is_from_downloads" flag from the launching intent or from saved state. The list
 * always holds a null placeholder at index 0, so every emptiness check treats "one entry, and it
 * is null" as empty and shows the message view. reloadVideos fills the list from VideoDatabase off
 * the main thread. Item taps open the player. Delete and remove taps ask for confirmation, then
 * update the shared list and adapter before the database and, for downloads, the file on storage.
 * The actionLocked flag, cleared one second later, makes the screen ignore rapid repeated taps.
 */
package tormelio.FullscreenActivity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

import tormelio.adapter.DownloadsAndHistoryAdapter;
import tormelio.model.VideoModel;
import tormelio.punjabi_utils.VideoDatabase;
import tormelio.share.AppPreferences;
import tormelio.share.ShareHelper;

public class punjabi_DownloadsAndHistory extends punjabi_FullscreenBaseActivity
{
    /**
     * The adapter is built on this same list object, so every clear, add and remove here must be
     * followed by notifyDataSetChanged to keep the rows in step.
     */
    private ArrayList<VideoModel> videoList = new ArrayList<>();

    private VideoDatabase videoDatabase;
    /**
     * True means downloads and false means watch history. It decides which table is read, the
     * dialog wording, the toast text and whether a file on storage is deleted.
     */
    private boolean fromDownloads;
    private TextView messageView;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private DownloadsAndHistoryAdapter adapter;

    private boolean userTouched = false;
    private boolean dataLoaded = false;
    private boolean refreshPending = false;
    private AppPreferences storage;
    /**
     * Debounce flag for item actions. A tap that is accepted sets it, and unlockActionsAfter
     * clears it, so a second tap inside that window is ignored. It is only read and written on the
     * main thread.
     */
    boolean actionLocked = false;

    /**
     * Rebuilds the list from scratch. The list is emptied and the adapter told at once so stale
     * rows vanish, the placeholder goes back at index 0, the spinner starts, and the background
     * rows are appended after the placeholder. Called from onCreate and from pull-to-refresh.
     */
    @SuppressLint("StaticFieldLeak")
    private void reloadVideos()
    {
        // The message is hidden up front and shown again only if the loaded rows turn out to be
        // empty.
        messageView.setVisibility(View.GONE);

        videoList.clear();
        // Recycled holders are dropped along with the data, so a holder bound to an old item is
        // not reused.
        recyclerView.getRecycledViewPool().clear();
        adapter.notifyDataSetChanged();

        // null entry reserved at the top of the list
        if(!videoList.contains(null))
            videoList.add(0, null);

        refreshLayout.setRefreshing(true);
        // The rows are read in the background and added to the adapter's list on the main thread.
        new AsyncTask<Void, Void, ArrayList<VideoModel>>()
        {
            @Override
            protected ArrayList<VideoModel> doInBackground(Void... voids)
            {
                // The favorites table backs the Downloads screen and the history table backs Watch
                // History.
                if(fromDownloads)
                    return videoDatabase.getFavorites();
                else
                    return videoDatabase.getHistory();
            }

            @Override
            protected void onPostExecute(ArrayList<VideoModel> rows)
            {
                super.onPostExecute(rows);
                // Rows land after the placeholder: three rows give a list of four, with null at
                // index 0 and real items from index 1.
                videoList.addAll(rows);
                refreshLayout.setRefreshing(false);

                recyclerView.getRecycledViewPool().clear();
                adapter.notifyDataSetChanged();

                // Worked cases: no rows leaves [null], which is size 1 holding a null, so the
                // message is shown; one row gives size 2, and the method returns with the message
                // hidden. The fall-through below runs only when the list is truly empty.
                if (!videoList.isEmpty())
                {
                    if(videoList.size() > 1 || !videoList.contains(null))
                        return;
                    else
                    {
                        messageView.setVisibility(View.VISIBLE);
                        if(!fromDownloads)
                            messageView.setText("You have no watch history");
                        else
                            messageView.setText("You have no downloads");
                        return;
                    }
                }

                messageView.setVisibility(View.VISIBLE);
                if(!fromDownloads)
                    messageView.setText("You have no watch history");
                else
                    messageView.setText("You have no downloads");
            }
        }.execute();
    }

    /**
     * Re-enables item actions after the given delay. The Handler binds to the calling thread's
     * looper, which is the main thread for every caller here, so the flag is written on the thread
     * that reads it. Earlier posts are not cancelled; each Runnable just clears the flag when it
     * runs.
     */
    private void unlockActionsAfter(int millis)
    {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                actionLocked = false;
            }
        }, millis);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads_and_history);

        // A recreated activity takes the mode from saved state, written by onSaveInstanceState
        // under the same key. A fresh one takes it from the intent and defaults to watch history
        // when the extra is absent.
        if(savedInstanceState != null)
            fromDownloads = savedInstanceState.getBoolean("is_from_downloads", false);
        else
            fromDownloads = getIntent().getBooleanExtra("is_from_downloads", false);

        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        setActionBarTitle((fromDownloads) ? "Downloads" : "Watch History");

        // The up arrow reaches onOptionsItemSelected as android.R.id.home, which goes back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable back = getResources().getDrawable(R.drawable.ic_action_navigation_arrow_back_inverted);
        // SRC_ATOP keeps the arrow's shape and paints it entirely in the given color.
        back.setColorFilter(Color.parseColor("#FFFF5102"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(back);

        videoDatabase = new VideoDatabase(this);
        storage = new AppPreferences(this);

        refreshLayout = findViewById(R.id.swipeToRefreshVideo);
        recyclerView = findViewById(R.id.recyclerViewVideo);

        messageView = findViewById(R.id.txtMessageFragmentDownload);

        // The adapter receives the very list this activity mutates, plus the mode flag.
        adapter = new DownloadsAndHistoryAdapter(this, videoList, fromDownloads);
        // A span count of 1 makes the grid a single column.
        layoutManager = new GridLayoutManager(this, 1);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        recyclerView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning false leaves scrolling and clicks to the RecyclerView; the listener
                // only records that a touch happened.
                userTouched = true;
                return false;
            }
        });

        adapter.setListener(new DownloadsAndHistoryAdapter.VideoActionListener()
        {
            @Override
            public void onItemClick(int position)
            {
                // Positions index videoList directly, so the placeholder occupies position 0 and
                // real items start at 1.
                if(!actionLocked)
                {
                    final VideoModel item = videoList.get(position);

                    Intent intent = new Intent(punjabi_DownloadsAndHistory.this, punjabi_VideoViewActivity.class);
                    intent.putExtra("video_model", item);
                    startActivity(intent);

                    // The lock is taken after the player is started, so a second tap within the
                    // next second cannot open a second player.
                    actionLocked = true;
                    unlockActionsAfter(1000);
                }
            }

            @Override
            public void onDeleteClick(final int position, ImageView icon )
            {
                // The lock is taken before the dialog opens, so a double tap cannot stack two
                // dialogs. It is released by the timer, not by the dialog closing.
                if(!actionLocked)
                {
                    actionLocked = true;
                    unlockActionsAfter(1000);
                }
                else
                    return;

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(punjabi_DownloadsAndHistory.this);

                if(fromDownloads)
                {
                    alertDialogBuilder.setTitle("Delete");
                    alertDialogBuilder.setMessage("Note: This video will be deleted from SD Card.\n\nAre you sure you want to delete?");
                }
                else
                {
                    alertDialogBuilder.setTitle("Remove");
                    alertDialogBuilder.setMessage("Are you sure you want to remove this video from watch history?");
                }

                alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        try
                        {
                            // The item is read before it is removed so that its id is still
                            // available for the database call below; the position is the one
                            // captured when the row was tapped.
                            final VideoModel item = videoList.get(position);
                            videoList.remove(position);

                            recyclerView.getRecycledViewPool().clear();
                            adapter.notifyDataSetChanged();

                            // Same emptiness rule as reloadVideos: a list left holding only the
                            // placeholder shows the message.
                            if (!videoList.isEmpty())
                            {
                                if(videoList.size() > 1 || !videoList.contains(null))
                                    {}
                                else
                                {
                                    messageView.setVisibility(View.VISIBLE);
                                    messageView.setText("You have no downloads");
                                }
                            }
                            else
                            {
                                messageView.setVisibility(View.VISIBLE);
                                messageView.setText("You have no downloads");
                            }

                            // The list and adapter are updated before the database and the file.
                            // The row therefore disappears at once even if a later step throws
                            // into the catch below.
                            if(fromDownloads)
                            {
                                videoDatabase.removeFavorite(item.getId());
                                File file = ShareHelper.getVideoFile(item);

                                // The file is deleted only when ShareHelper resolves one and it
                                // exists; a missing file still lets the database entry be removed.
                                if(file != null && file.exists())
                                {
                                    file.delete();
                                    ShareHelper.scanMediaFile(punjabi_DownloadsAndHistory.this, file);
                                }

                                showToast("Removed from downloads");
                                return;
                            }
                            else
                            {
                                videoDatabase.removeFromHistory(item.getId());
                                showToast("Removed from watch history");
                            }
                        }
                        catch (Exception e) { e.printStackTrace(); }
                        dialog.dismiss();
                    }
                });

                alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                });

                alertDialogBuilder.show();
            }

            @Override
            public void onRemoveClick(final int position )
            {
                // This is the watch-history removal path, with the same one-second lock as
                // onDeleteClick. This dialog dismisses itself before touching the list.
                if(!actionLocked)
                {
                    actionLocked = true;
                    unlockActionsAfter(1000);
                }
                else
                    return;

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(punjabi_DownloadsAndHistory.this);

                alertDialogBuilder.setTitle("Remove");
                alertDialogBuilder.setMessage("Are you sure you want to remove this video from watch history?");

                alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                        try
                        {
                            final VideoModel item = videoList.get(position);
                            videoList.remove(position);

                            recyclerView.getRecycledViewPool().clear();
                            adapter.notifyDataSetChanged();

                            if (!videoList.isEmpty())
                            {
                                if(videoList.size() > 1 || !videoList.contains(null))
                                {}
                                else
                                {
                                    messageView.setVisibility(View.VISIBLE);
                                    messageView.setText("You have no watch history");
                                }
                            }
                            else
                            {
                                messageView.setVisibility(View.VISIBLE);
                                messageView.setText("You have no watch history");
                            }

                            // Removal is by the item's id, while the list entry was removed by
                            // position.
                            videoDatabase.removeFromHistory(item.getId());
                            showToast("Removed from watch history");
                        }
                        catch (Exception e) { e.printStackTrace(); }
                    }
                });

                alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                });

                alertDialogBuilder.show();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                reloadVideos();
            }
        });

        reloadVideos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_download_history, menu);

        MenuItem menuItem = menu.findItem(R.id.menuRemoveOrDelete);
        // In downloads mode the bulk item gets a title but is hidden, so the clear-all handler
        // below is reached only from watch history.
        if(fromDownloads)
        {
            menuItem.setTitle("Delete all");
            menuItem.setVisible(false);
        }
        else {
            menuItem.setTitle("Clear All");
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            onBackPressed();
        }

        else if (id == R.id.menuRemoveOrDelete)
        {
            // With only the placeholder left, meaning size 1 holding null, there is nothing to
            // clear, so a toast replaces the dialog.
            if(videoList.contains(null) && videoList.size() <= 1)
            {
                showToast("No records");
                return true;
            }

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(punjabi_DownloadsAndHistory.this);

            if(fromDownloads)
            {
                alertDialogBuilder.setTitle("Delete All");
                alertDialogBuilder.setMessage("Are you sure you want to delete all downloaded videos?");
            }
            else
            {
                alertDialogBuilder.setTitle("Clear All");
                alertDialogBuilder.setMessage("Are you sure you want to clear all videos from watch history?");
            }

            alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.dismiss();

                    try
                    {
                        // clear() also drops the placeholder, so the list becomes truly empty and
                        // the else branch below shows the message. A later reloadVideos puts the
                        // placeholder back.
                        videoList.clear();

                        recyclerView.getRecycledViewPool().clear();
                        adapter.notifyDataSetChanged();

                        if (!videoList.isEmpty())
                        {
                            if(videoList.size() > 1 || !videoList.contains(null))
                            {}
                            else
                            {
                                messageView.setVisibility(View.VISIBLE);
                                messageView.setText("You have no watch history");
                            }
                        }
                        else
                        {
                            messageView.setVisibility(View.VISIBLE);
                            messageView.setText("You have no watch history");
                        }

                        // The whole history table is cleared in one call rather than item by item.
                        videoDatabase.clearHistory();

                        showToast("Removed from watch history");
                    }
                    catch (Exception e) { e.printStackTrace(); }
                }
            });

            alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.dismiss();
                }
            });

            alertDialogBuilder.show();
        }

        // Home and the clear-all item both still fall through to the superclass after being
        // handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Stored as a Serializable Boolean under the key that onCreate reads with getBoolean. A
        // recreated activity therefore keeps its mode instead of re-reading the intent.
        outState.putSerializable("is_from_downloads", fromDownloads);
        super.onSaveInstanceState(outState);
    }
}
