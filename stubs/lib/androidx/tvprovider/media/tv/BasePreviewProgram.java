// Stand-in for androidx.tvprovider:tvprovider (not served): BasePreviewProgram.Builder with the setters
// PlayMetadata.copyToBuilder calls, keeping the values in ContentValues under the TvContract columns.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.media.tv.TvContentRating;
import android.media.tv.TvContract;
import android.net.Uri;
import java.util.StringJoiner;

/**
 * Unlike androidx.tvprovider, where BasePreviewProgram extends BaseProgram and its Builder extends
 * BaseProgram.Builder, both classes here stand alone. The outer class keeps no values and has no
 * getters or toContentValues(); the builder has only these setters and no way to read its values
 * back.
 */
public abstract class BasePreviewProgram {

    /**
     * Each setter stores one column and returns this builder typed as T, for chaining.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder> {
        protected ContentValues values = new ContentValues();

        public T setTitle(String title) {
            values.put(TvContract.PreviewPrograms.COLUMN_TITLE, title);
            return (T) this;
        }

        public T setDescription(String description) {
            values.put(TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, description);
            return (T) this;
        }

        public T setContentRatings(TvContentRating[] contentRatings) {
            values.put(TvContract.PreviewPrograms.COLUMN_CONTENT_RATING,
                    contentRatingsToString(contentRatings));
            return (T) this;
        }

        public T setPosterArtUri(Uri posterArtUri) {
            values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI,
                    posterArtUri == null ? null : posterArtUri.toString());
            return (T) this;
        }

        public T setPosterArtAspectRatio(int ratio) {
            values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO, ratio);
            return (T) this;
        }

        public T setDurationMillis(int duration) {
            values.put(TvContract.PreviewPrograms.COLUMN_DURATION_MILLIS, duration);
            return (T) this;
        }

        public T setLastPlaybackPositionMillis(int position) {
            values.put(TvContract.PreviewPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, position);
            return (T) this;
        }

        public T setType(int type) {
            values.put(TvContract.PreviewPrograms.COLUMN_TYPE, type);
            return (T) this;
        }

        public T setContentId(String contentId) {
            values.put(TvContract.PreviewPrograms.COLUMN_CONTENT_ID, contentId);
            return (T) this;
        }

        /** The ratings flattened and joined with commas; null when there are none. */
        private static String contentRatingsToString(TvContentRating[] contentRatings) {
            if (contentRatings == null || contentRatings.length == 0) return null;
            StringJoiner joined = new StringJoiner(",");
            for (TvContentRating rating : contentRatings) joined.add(rating.flattenToString());
            return joined.toString();
        }
    }
}
