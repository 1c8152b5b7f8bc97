/*
 * Serializable record of one video's metadata, built empty and filled through setters. Being
 * Serializable lets a whole instance travel in an Intent extra, as NotificationHelper does under
 * "video_model". String fields stay null and fileSize stays 0 until set, while kind is fixed by
 * the constructor.
 */
package tormelio.model;

import java.io.Serializable;

public class VideoModel implements Serializable {

    /**
     * Set only by the constructor; with no setter it cannot change afterwards.
     */
    private int kind;
    /**
     * Counts and ids such as totalViews, downloads and catId are strings, so arithmetic needs
     * parsing first; userId, userName, videoType, videoId, videoDuration, tags, rateAvg and
     * totalRate have setters but no getters here and are read back only through toString.
     */
    private String id, catId, userId, userName, videoType, videoTitle, videoUrl, videoId, videoThumb, videoDuration, tags, totalViews, rateAvg, totalRate, cid, categoryName, shareLink, downloads;
    /**
     * The only numeric field; 0 stands both for a zero size and for unset, since the payload maps
     * a missing or unparseable value to 0.
     */
    private long fileSize;

    public VideoModel(int kind) {
        this.kind = kind;
    }

    public int getKind(){
        return kind;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }


    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatId() {
        return catId;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }


    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }


    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getTotalViews() {
        return totalViews;
    }


    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getCid() {
        return cid;
    }


    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }


    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public long getFileSize() {
        return fileSize;
    }


    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTotalViews(String totalViews) {
        this.totalViews = totalViews;
    }

    public void setRateAvg(String rateAvg) {
        this.rateAvg = rateAvg;
    }

    public void setTotalRate(String totalRate) {
        this.totalRate = totalRate;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Gives one line of debug text whose labels are mostly snake_case and differ from the field
     * names, prefixed ModelVideoList, with kind left out.
     */
    @Override
    public String toString() {
        return "ModelVideoList{" +
                "id='" + id + '\'' +
                ", cat_id='" + catId + '\'' +
                ", user_id='" + userId + '\'' +
                ", user_name='" + userName + '\'' +
                ", video_type='" + videoType + '\'' +
                ", video_title='" + videoTitle + '\'' +
                ", video_url='" + videoUrl + '\'' +
                ", video_id='" + videoId + '\'' +
                ", videoThumbig=" + videoThumb + '\'' +
                ", video_duration='" + videoDuration + '\'' +
                ",tags='" + tags + '\'' +
                ",total_views='" + totalViews + '\'' +
                ",rate_avg='" + rateAvg + '\'' +
                ",total_rate='" + totalRate + '\'' +
                "fileSize='" + fileSize + '\'' +
                ",cid='" + cid + '\'' +
                "downloads='" + downloads + '\'' +
                ", category_name='" + categoryName + '\'' +
                '}';
    }
}
