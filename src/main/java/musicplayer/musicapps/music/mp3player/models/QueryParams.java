/*
 * Carries the five arguments of a content query as one immutable value: a Builder collects them
 * through chained setters, build() hands the builder to the private constructor, and the public
 * final fields are then read directly by whatever runs the query. Any argument left unset stays
 * null.
 */
package musicplayer.musicapps.music.mp3player.models;

import android.net.Uri;

import java.util.Arrays;

/**
 * The arguments of one ContentResolver query. Built through Builder, whose setters exist under two
 * names each (setUri / uri ...), as the callers use both.
 */
public class QueryParams {
    public final Uri uri;
    public final String[] projection;
    public final String selection;
    public final String[] selectionArgs;
    public final String sortOrder;

    /**
     * Takes the builder's field values at this moment, so setter calls made after build() only
     * affect the next build.
     */
    private QueryParams(Builder builder) {
        this.uri = builder.uri;
        this.projection = builder.projection;
        this.selection = builder.selection;
        this.selectionArgs = builder.selectionArgs;
        this.sortOrder = builder.sortOrder;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the array contents rather than the array identity, which keeps
        // the query readable in logs; null arrays print as "null".
        return "QueryParams{" +
                "uri=" + uri +
                ", projection=" + Arrays.toString(projection) +
                ", selection='" + selection + '\'' +
                ", selectionArgs=" + Arrays.toString(selectionArgs) +
                ", sortOrder='" + sortOrder + '\'' +
                '}';
    }

    /**
     * Each setter stores its value and returns the same builder so calls chain; setting a value
     * twice keeps the last one.
     */
    public static class Builder {
        private Uri uri;
        private String[] projection;
        private String selection;
        private String[] selectionArgs;
        private String sortOrder;

        public Builder uri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder projection(String[] projection) {
            this.projection = projection;
            return this;
        }

        public Builder selection(String selection) {
            this.selection = selection;
            return this;
        }

        public Builder selectionArgs(String[] selectionArgs) {
            this.selectionArgs = selectionArgs;
            return this;
        }

        public Builder sortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        /**
         * The set-prefixed forms only forward to the short ones, so any change of behaviour
         * belongs in the short setter.
         */
        public Builder setUri(Uri uri) {
            return uri(uri);
        }

        public Builder setProjection(String[] projection) {
            return projection(projection);
        }

        public Builder setSelection(String selection) {
            return selection(selection);
        }

        public Builder setSelectionArgs(String[] selectionArgs) {
            return selectionArgs(selectionArgs);
        }

        public Builder setSortOrder(String sortOrder) {
            return sortOrder(sortOrder);
        }

        public QueryParams build() {
            return new QueryParams(this);
        }
    }
}
