/*
 * Identifies one entry of the play queue by track id, together with the source it came from and
 * its position in that source, and can be passed between components as a Parcel. Equality and hash
 * use only the track id, so the same track from two sources counts as equal.
 */
package musicplayer.musicapps.music.mp3player.playback;

import android.os.Parcel;
import android.os.Parcelable;

import musicplayer.musicapps.music.mp3player.utils.MusicUtils;

public class PlaybackTrack implements Parcelable {

    /**
     * The unique Id of this track
     */
    public long trackId;

    /**
     * The source Id of this track
     */
    public long sourceId;

    /**
     * A {@link MusicUtils.PlaySource} used with {@link #sourceId}
     */
    public MusicUtils.PlaySource sourceType;

    /**
     * Keeps the position of this track in its source
     */
    public int sourcePosition;

    public PlaybackTrack(long id, long source, MusicUtils.PlaySource type, int position) {
        trackId = id;
        sourceId = source;
        sourceType = type;
        sourcePosition = position;
    }

    public PlaybackTrack(Parcel in) {
        trackId = in.readLong();
        sourceId = in.readLong();
        // The source type travels as its numeric id and is rebuilt with fromId; the reads follow
        // the order of writeToParcel.
        sourceType = MusicUtils.PlaySource.fromId(in.readInt());
        sourcePosition = in.readInt();
    }

    public static final Creator<PlaybackTrack> CREATOR = new Creator<PlaybackTrack>() {
        @Override
        public PlaybackTrack createFromParcel(Parcel in) {
            return new PlaybackTrack(in);
        }

        @Override
        public PlaybackTrack[] newArray(int size) {
            return new PlaybackTrack[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(trackId);
        dest.writeLong(sourceId);
        // sourceType must be non-null here, since its id is read.
        dest.writeInt(sourceType.id);
        dest.writeInt(sourcePosition);
    }

    @Override
    public boolean equals(final Object obj) {
        // Any object that is not a PlaybackTrack falls back to Object identity.
        if (obj instanceof PlaybackTrack) {
            final PlaybackTrack other = (PlaybackTrack) obj;
            return (trackId == other.trackId);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return (int) (trackId ^ (trackId >>> 32));
    }

    @Override
    public String toString() {
        return "MusicPlaybackTrack{" +
                "mId=" + trackId +
                ", mSourceId=" + sourceId +
                ", mSourceType=" + sourceType +
                ", mSourcePosition=" + sourcePosition +
                '}';
    }
}
