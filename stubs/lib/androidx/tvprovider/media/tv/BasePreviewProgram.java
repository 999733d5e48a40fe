// Stand-in for androidx.tvprovider:tvprovider (not served): BasePreviewProgram.Builder with the setters
// PlayMetadata.copyToBuilder calls, keeping the values in ContentValues under the TvContract columns.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.media.tv.TvContentRating;
import android.media.tv.TvContract;
import android.net.Uri;

public abstract class BasePreviewProgram {

    /**
     * Each setter stores one column and returns this builder typed as T, for chaining.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder> {
        protected ContentValues mValues = new ContentValues();

        public T setTitle(String title) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_TITLE, title);
            return (T) this;
        }

        public T setDescription(String description) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, description);
            return (T) this;
        }

        public T setContentRatings(TvContentRating[] contentRatings) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_CONTENT_RATING,
                    contentRatingsToString(contentRatings));
            return (T) this;
        }

        public T setPosterArtUri(Uri posterArtUri) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI,
                    posterArtUri == null ? null : posterArtUri.toString());
            return (T) this;
        }

        public T setPosterArtAspectRatio(int ratio) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO, ratio);
            return (T) this;
        }

        public T setDurationMillis(int duration) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_DURATION_MILLIS, duration);
            return (T) this;
        }

        public T setLastPlaybackPositionMillis(int position) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, position);
            return (T) this;
        }

        public T setType(int type) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_TYPE, type);
            return (T) this;
        }

        public T setContentId(String contentId) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_CONTENT_ID, contentId);
            return (T) this;
        }

        /**
         * Ratings are stored flattened and comma-separated; none gives null.
         */
        private static String contentRatingsToString(TvContentRating[] contentRatings) {
            if (contentRatings == null || contentRatings.length == 0) {
                return null;
            }
            StringBuilder ratings = new StringBuilder(contentRatings[0].flattenToString());
            for (int i = 1; i < contentRatings.length; ++i) {
                ratings.append(',').append(contentRatings[i].flattenToString());
            }
            return ratings.toString();
        }
    }
}
