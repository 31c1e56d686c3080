/*
 * Holds an artist biography as four strings read by Gson from the JSON keys in the constants:
 * published text, summary, full content and year formed.
 */
package musicplayer.musicapps.music.mp3player.lastfmapi.models;

import com.google.gson.annotations.SerializedName;

public class ArtistBio {
    private static final String PUBLISHED = "published";
    private static final String SUMMARY = "summary";
    private static final String CONTENT = "content";
    private static final String YEARFORMED = "yearformed";


    @SerializedName(PUBLISHED)
    public String mPublished;
    @SerializedName(SUMMARY)
    public String mSummary;
    @SerializedName(CONTENT)
    public String mContent;
    /**
     * The year is kept as text, so it can hold whatever string the JSON supplies.
     */
    @SerializedName(YEARFORMED)
    public String mYearFormed;

}
