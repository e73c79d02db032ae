package com.github.javiersantos.appupdater;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.GitHub;
import com.github.javiersantos.appupdater.objects.Update;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stand-in for AppUpdater's UtilsAsync (not served here): the background update check.
 */
public class UtilsAsync {

    /**
     * Fetches the update XML (UpdateFrom.XML; other sources are not served by the stand-in) and
     * reads its latestVersion and releaseNotes elements:
     * {@code <update><latestVersion>3.03.03.00R</latestVersion><releaseNotes>...</releaseNotes></update>}.
     * The listener is answered on the main thread unless the check was cancelled. The context,
     * the fromUtils flag and the GitHub source are not needed for an XML source.
     */
    public static class LatestLibVersion extends AsyncTask<Void, Void, Update> {

        private final UpdateFrom mUpdateFrom;
        private final String mXmlUrl;
        private final ILibUpdater.LibraryListener mListener;
        private AppUpdaterError mError;

        public LatestLibVersion(Context context, Boolean fromUtils, UpdateFrom updateFrom, GitHub gitHub, String xmlUrl, ILibUpdater.LibraryListener listener) {
            mUpdateFrom = updateFrom;
            mXmlUrl = xmlUrl;
            mListener = listener;
        }

        @Override
        protected Update doInBackground(Void... voids) {
            if (mUpdateFrom != UpdateFrom.XML) {
                mError = AppUpdaterError.SOURCE_NOT_SERVED;
                return null;
            }
            URL url;
            try {
                url = new URL(mXmlUrl);
            } catch (MalformedURLException e) {
                mError = AppUpdaterError.XML_URL_MALFORMED;
                return null;
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                try (InputStream in = connection.getInputStream()) {
                    return readUpdate(in);
                }
            } catch (IOException | XmlPullParserException e) {
                mError = AppUpdaterError.XML_ERROR;
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Update update) {
            if (update == null) {
                mListener.onFailed(mError);
            } else {
                mListener.onSuccess(update);
            }
        }

        /**
         * Reads two elements only; AppUpdater's XML parser also takes latestVersionCode and url.
         */
        private Update readUpdate(InputStream in) throws IOException, XmlPullParserException {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            String latestVersion = null;
            String releaseNotes = null;
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("latestVersion".equals(parser.getName())) {
                    latestVersion = parser.nextText().trim();
                } else if ("releaseNotes".equals(parser.getName())) {
                    releaseNotes = parser.nextText().trim();
                }
            }
            if (latestVersion == null) {
                throw new XmlPullParserException("no latestVersion in the update XML");
            }
            return new Update(latestVersion, releaseNotes);
        }
    }
}
