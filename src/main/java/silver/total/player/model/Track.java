/*
 * Carries one video's fields as strings between screens and storage. MySql fills it from cursor
 * rows, and Parcelable lets it travel in intents, alone as EXTRA_TRACK or in an EXTRA_TRACKS list.
 * Any field may be null; a media store row sets only id, title, path and type.
 */
package silver.total.player.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video: a media store row, a favorite or a last viewed entry.
 */
public class Track implements Parcelable {
    private String id;
    private String title;
    private String path;
    private String type;
    private String thumbnailURL;
    private String duration;
    private String publishedAt;
    private String channelId;
    private String channelTitle;

    public Track() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; a new field must be added to
     * both at the same place, or every later field shifts.
     */
    protected Track(Parcel in) {
        id = in.readString();
        title = in.readString();
        path = in.readString();
        type = in.readString();
        thumbnailURL = in.readString();
        duration = in.readString();
        publishedAt = in.readString();
        channelId = in.readString();
        channelTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(type);
        dest.writeString(thumbnailURL);
        dest.writeString(duration);
        dest.writeString(publishedAt);
        dest.writeString(channelId);
        dest.writeString(channelTitle);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR; getParcelableExtra and
     * getParcelableArrayListExtra use it to rebuild tracks.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    /**
     * Every local video is typed "media".
     */
    public boolean isVideo() {
        // Returns false for a null type, since the constant is the receiver of equals.
        return "media".equals(type);
    }

    /**
     * Returns the same title as getTitle.
     */
    public String getName() {
        return title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }
}
