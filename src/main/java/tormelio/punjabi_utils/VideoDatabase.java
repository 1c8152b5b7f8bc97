/*
 * SQLite store named "videos", version 3, for favorite and watch-history lists, each row keeping a
 * VideoModel's id, title, views, downloads, thumbnail and video URL. All instances share one
 * static database handle opened by the first constructor, and every read and write goes through
 * it. Favorites come back newest first with type 4 items spaced in; history is keyed by video id
 * and comes back by the last time each video was added. onCreate builds the tables on a fresh
 * install and onUpgrade adds the history table to older files.
 */
package tormelio.punjabi_utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import tormelio.model.VideoModel;

public class VideoDatabase extends SQLiteOpenHelper {

    /**
     * Static, so the handle the first constructor opens is reused by every later instance; the
     * delete and insert calls below write through it.
     */
    private static SQLiteDatabase db;   //database instance

    public VideoDatabase(Context context) {
        // Null means the default cursor factory; raising the version number makes the first open
        // run onUpgrade.
        super(context, /*databaseName*/"videos", null, 3);
        // The first open creates or upgrades the file, running onCreate or onUpgrade before any
        // query.
        if (db == null) db = getReadableDatabase();
    }

    // + === Favorite Videos === +
    public void addFavorite(VideoModel model) {    // Add Favorite

        ContentValues values = new ContentValues();

        values.put("video_id", model.getId());  // Video Id
        values.put("video_title", model.getVideoTitle());  // Video Name
        values.put("total_views", model.getTotalViews());  // Total Views
        values.put("downloads", model.getDownloads());  // Video Downloads
        values.put("thumb_image", model.getVideoThumb());  // Video Image
        values.put("video_path", model.getVideoUrl());  // Video Path
        removeFavorite(model.getId());  // video_id is not a key, so REPLACE alone would add a second row
        // The only unique key is the autoincrement id, so this insert always gets a new id, and a
        // video favorited again moves to the top of getFavorites.
        db.insertWithOnConflict("fav_video", null, values, SQLiteDatabase.CONFLICT_REPLACE);


    }

    public void removeFavorite(String videoId) {   // Remove Favorite
        // Deletes every row with this video_id; when none match, nothing changes.
        db.delete("fav_video", "video_id = ?", new String[]{String.valueOf(videoId)});
    }

    public ArrayList<VideoModel> getFavorites() {    // Get Favorites

        ArrayList<VideoModel> itemModels = new ArrayList<>();

        try {
            String sql = "SELECT  * FROM fav_video ORDER BY id DESC";   //order by latest first
            Cursor cursor = db.rawQuery(sql, null);

            // moveToFirst returns false on an empty table, so the result is an empty list.
            if (cursor.moveToFirst()) {
                do {
                    String videoId = cursor.getString(cursor.getColumnIndex("video_id"));
                    String videoName = cursor.getString(cursor.getColumnIndex("video_title"));
                    String thumbImage = cursor.getString(cursor.getColumnIndex("thumb_image"));
                    String videoPath = cursor.getString(cursor.getColumnIndex("video_path"));
                    String totalViews = cursor.getString(cursor.getColumnIndex("total_views"));
                    String downloads = cursor.getString(cursor.getColumnIndex("downloads"));

                    // "".equals(null) is false, so rows with a null thumbnail are still kept.
                    if (!"".equals(thumbImage)) {  //skip entries with an empty thumbnail
                        VideoModel videoModel = new VideoModel(2);
                        videoModel.setId(videoId);
                        videoModel.setVideoTitle(videoName);
                        videoModel.setVideoThumb(thumbImage);
                        videoModel.setVideoUrl(videoPath);
                        videoModel.setTotalViews(totalViews);
                        videoModel.setDownloads(downloads);
                        // Checked after each add: after the 4th video the size is 4 and 4+1=5, so
                        // a type 4 item fills slot 5; the next fires at size 9 and fills slot 10.
                        itemModels.add(videoModel);

                        // every fifth slot gets a type 4 item
                        if ((itemModels.size() + 1) % 5 == 0)
                            itemModels.add(new VideoModel(4));

                    }
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            // On any error, such as a missing column, the trace is printed and the rows read so
            // far are returned.
            e.printStackTrace();
        }

        return itemModels;
    }
    // - === Favorite Videos === -

    //+===== History =====+
    public void addToHistory(VideoModel model) {    // Add to History

        ContentValues values = new ContentValues();

        values.put("video_id", model.getId());  // Video Id
        values.put("video_title", model.getVideoTitle());  // Video Name
        values.put("total_views", model.getTotalViews());  // Total Views
        values.put("downloads", model.getDownloads());  // Video Downloads
        values.put("thumb_image", model.getVideoThumb());  // Video Image
        values.put("video_path", model.getVideoUrl());  // Video Path
        // Milliseconds since the epoch; getHistory sorts on this column, newest first.
        values.put("time_stamp", System.currentTimeMillis());  // Timestamp #sorting

        // video_id is the primary key here, so REPLACE overwrites the earlier row: watching video
        // 7 twice leaves one row, and its new time_stamp moves it to the top.
        db.insertWithOnConflict("history_video", null, values, SQLiteDatabase.CONFLICT_REPLACE);


    }

    public void removeFromHistory(String videoId) {   // Remove from History
        db.delete("history_video", "video_id = ?", new String[]{String.valueOf(videoId)});
    }

    //= Get History =//
    public ArrayList<VideoModel> getHistory() {    //get All items
        ArrayList<VideoModel> itemModels = new ArrayList<>();

        try {
            String sql = "SELECT  * FROM history_video ORDER BY time_stamp DESC";   //order by latest first
            Cursor cursor = db.rawQuery(sql, null);
            // Unlike getFavorites, no rows are skipped and no type 4 items are added.
            if (cursor.moveToFirst()) {
                do {
                    String video_id = cursor.getString(cursor.getColumnIndex("video_id"));
                    String video_title = cursor.getString(cursor.getColumnIndex("video_title"));
                    String thumb_image = cursor.getString(cursor.getColumnIndex("thumb_image"));
                    String video_path = cursor.getString(cursor.getColumnIndex("video_path"));
                    String total_views = cursor.getString(cursor.getColumnIndex("total_views"));
                    String downloads = cursor.getString(cursor.getColumnIndex("downloads"));
                    VideoModel videoModel = new VideoModel(2);
                    videoModel.setId(video_id);
                    videoModel.setVideoTitle(video_title);
                    videoModel.setVideoThumb(thumb_image);
                    videoModel.setVideoUrl(video_path);
                    videoModel.setTotalViews(total_views);
                    videoModel.setDownloads(downloads);
                    itemModels.add(videoModel);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return itemModels;
    }

    public void clearHistory() {    // Clear History (Remove all History items)
        // A null where clause deletes every row.
        db.delete("history_video", null, null);
    }
    //-===== History =====-


    @Override
    public void onCreate(SQLiteDatabase db) {        //first run
        // Runs only when the file does not exist yet, so a fresh install gets all three tables at
        // version 3, liked_video included.
        db.execSQL("CREATE TABLE fav_video(id INTEGER PRIMARY KEY AUTOINCREMENT , video_id INTEGER , video_title TEXT ,total_views TEXT,downloads TEXT, thumb_image TEXT , video_path TEXT )");
        db.execSQL("CREATE TABLE history_video(video_id INTEGER PRIMARY KEY , video_title TEXT ,total_views TEXT,downloads TEXT, thumb_image TEXT , video_path TEXT , time_stamp INTEGER )");
        db.execSQL("CREATE TABLE liked_video(video_id INTEGER PRIMARY KEY , video_title TEXT ,total_views TEXT,downloads TEXT, thumb_image TEXT , video_path TEXT , time_stamp INTEGER )");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {       //run on version upgrade
        // Only files below version 2 get the history table added; a file already at version 2 is
        // left as it is when opened at version 3.
        if (oldVersion < 2)
            db.execSQL("CREATE TABLE history_video(video_id INTEGER PRIMARY KEY , video_title TEXT ,total_views TEXT,downloads TEXT, thumb_image TEXT , video_path TEXT , time_stamp INTEGER )");

    }
}
