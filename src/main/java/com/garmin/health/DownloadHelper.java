/*
 * Fetches files over HTTP(S) and writes bytes to local files, turning network and file failures
 * into UploadException with a specific ErrorCode. isUrlAvailable probes a URL with HEAD requests
 * and follows up to MAX_REDIRECTS redirects itself. download sends a GET, requires a 200 response
 * and passes the body stream to copyStreamToFile, which pumps it into the file through NIO
 * channels. buildUrl joins a base and a path and, on API level 28 and above, upgrades an http:
 * scheme to https:. An instance holds only its logger, so calls share no other state.
 */
package com.garmin.health;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import org.slf4j.Logger;

import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors.ErrorCode;

public final class DownloadHelper
{
    private final static String LOG_TAG = "SYNC#DownloadHelper";
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 15000;
    /**
     * With numRedirects starting at 0, a chain of five redirects is followed and a sixth returns
     * false.
     */
    private static final int MAX_REDIRECTS = 5;
    private final Logger logger;


    public DownloadHelper()
    {
        logger = LogUtil.getLogger(DownloadHelper.LOG_TAG);
    }


    public boolean isUrlAvailable(String urlString)
    {
        return probeUrl(urlString, 0);
    }

    /**
     * Recursive worker for isUrlAvailable; numRedirects counts hops already taken, and any
     * failure, unexpected status or exhausted chain yields false rather than an exception.
     */
    private boolean probeUrl(String urlString, int numRedirects)
    {
        try
        {
            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
            Tls12Helper.configureTls(urlConnection);
            urlConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            //Do a HEAD request to avoid downloading the file
            urlConnection.setRequestMethod("HEAD");
            // Redirects are handled in the switch below so that each hop counts against
            // MAX_REDIRECTS and its Location header can be read.
            urlConnection.setInstanceFollowRedirects(false);
            int responseCode = urlConnection.getResponseCode();
            switch (responseCode)
            {
                case HttpURLConnection.HTTP_OK:
                    return true;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    return false;
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                    String location = urlConnection.getHeaderField("Location");
                    if (numRedirects < MAX_REDIRECTS && !TextUtils.isEmpty(location))
                    {
                        return probeUrl(location, numRedirects + 1);
                    }
                    return false;
                default:
                    logger.warn("Expecting only " + HttpURLConnection.HTTP_OK + ", " + HttpURLConnection.HTTP_MOVED_PERM + ", " + HttpURLConnection.HTTP_MOVED_TEMP + ", " + HttpURLConnection.HTTP_NOT_FOUND + " but got " + responseCode);
                    return false;
            }
        } catch (IOException ex)
        {
            logger.error("IOException [" + urlString + "].", ex);
            return false;
        }
    }

    /**
     * Throws UploadException with its own ErrorCode for a blank URL, a null file, a non-200
     * status, a malformed URL, a connect failure or another I/O error; the file is written only
     * after a 200 response.
     */
    public void download(String urlString, File file, Context context) throws UploadException
    {
        InputStream urlStream = null;
        if (TextUtils.isEmpty(urlString))
        {
            throw new UploadException(ErrorCode.INVALID_SOFTWARE_UPDATE_FILE_URL, "Unable to get software update. Invalid URL [" + urlString + "]");
        }
        if (file == null)
        {
            throw new UploadException(ErrorCode.TEMP_FILE_WRITE_FAILED, "Unable to get software update. Invalid destination [null]");
        }
        // MalformedURLException, UnsupportedEncodingException and ConnectException are all
        // IOException subclasses, so their catches must stay ahead of the IOException catch or
        // they would fall into the generic download-failed error.
        try
        {
            // Open a connection to the URL
            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
            Tls12Helper.configureTls(urlConnection);
            urlConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            urlConnection.setReadTimeout(READ_TIMEOUT_MS);

            // Headers must be set before getResponseCode sends the request.
            SyncHeaders.setSyncTypeHeader(urlConnection);

            // Get the type of response from the server
            int serverResponse = urlConnection.getResponseCode();
            if (serverResponse != HttpURLConnection.HTTP_OK)
            {
                String errorMessage = "Unable to get software update for " + urlString + ". Unexpected server response [" + serverResponse + "]. Expected [" + HttpURLConnection.HTTP_OK + "].";
                throw new UploadException(ErrorCode.UNEXPECTED_SERVER_RESPONSE, errorMessage);
            }

            urlStream = urlConnection.getInputStream();
            // Download the file
            if (urlStream != null)
            {
                copyStreamToFile(urlStream, file);
            }
        } catch (UnsupportedEncodingException uee)
        {
            // Discard and continue...
            logger.error("Bad URL [" + urlString + "].", uee);
        } catch (MalformedURLException mue)
        {
            logger.error("Malformatted URL [" + urlString + "].", mue);
            throw new UploadException(ErrorCode.INVALID_SOFTWARE_UPDATE_FILE_URL, "Unable to get software update. Invalid URL [" + urlString + "]");
        } catch (ConnectException ce)
        {
            ErrorCode errorCode = ErrorCode.SOFTWARE_UPDATE_FILE_DOWNLOAD_FAILED;
            String errorMessage = ce.getMessage();
            // NO_NETWORK_CONNECTIVITY is chosen only when NetworkUtils reports no connection;
            // otherwise the exception's own message is kept with
            // SOFTWARE_UPDATE_FILE_DOWNLOAD_FAILED.
            if (!NetworkUtils.isNetworkConnected(context))
            {
                errorCode = ErrorCode.NO_NETWORK_CONNECTIVITY;
                errorMessage = "Unable to get software update. Intermittent or no network connectivity.";
            }
            throw new UploadException(errorCode, errorMessage);
        } catch (IOException ioe)
        {
            throw new UploadException(ErrorCode.SOFTWARE_UPDATE_FILE_DOWNLOAD_FAILED, ioe.getMessage());
        } finally
        {
            // Runs on every exit path, including a non-200 throw where the stream is still null;
            // close errors are only logged so they do not replace the exception being thrown.
            if (urlStream != null)
            {
                try
                {
                    urlStream.close();
                } catch (Exception e)
                {
                    logger.error("Exception in closing input stream" + e.toString());
                }
            }
        }
    }

    /**
     * Truncates any existing file content and maps read or write errors to TEMP_FILE_WRITE_FAILED;
     * the finally block closes both channels, which also closes the wrapped input and file
     * streams.
     */
    public void copyStreamToFile(InputStream inputStream, File file) throws UploadException
    {
        WritableByteChannel dst = null;
        ReadableByteChannel src = null;
        try
        {
            src = Channels.newChannel(inputStream);
            FileOutputStream fos = new FileOutputStream(file);
            dst = Channels.newChannel(fos);

            ByteBuffer buffer = ByteBuffer.allocateDirect(1024);
            while (src.read(buffer) != -1)
            {
                buffer.flip();

                dst.write(buffer);

                // compact keeps unwritten bytes at the front: if 1024 bytes were read and 600
                // written, the other 424 stay, and the next read appends after them.
                buffer.compact();    // In case of partial write
            }

            // After end of stream the buffer can still hold bytes left by the last compact, so it
            // is flipped and drained until empty.
            buffer.flip();
            while (buffer.hasRemaining())
            {
                dst.write(buffer);
            }

        } catch (IOException e)
        {
            throw new UploadException(ErrorCode.TEMP_FILE_WRITE_FAILED, e.getMessage());
        } finally
        {
            if (src != null)
            {
                try
                {
                    src.close();
                } catch (IOException e)
                {
                    logger.error("Exception closing ReadableByteChannel.", e);
                }
            }

            if (dst != null)
            {
                try
                {
                    dst.close();
                } catch (IOException e)
                {
                    logger.error("Exception closing WritableByteChannel.", e);
                }
            }

        }
    }


    /**
     * Overwrites the file because append is false; a failure on close is ignored, so only write
     * errors surface.
     */
    public void writeBytesToFile(byte[] bytes, File file, Context context) throws UploadException
    {
        FileOutputStream outputStream = null;
        try
        {
            outputStream = new FileOutputStream(file, false);
            outputStream.write(bytes);
        } catch (IOException ex)
        {
            throw new UploadException(ErrorCode.TEMP_FILE_WRITE_FAILED, ex.getMessage());
        } finally
        {
            if (outputStream != null)
            {
                try
                {
                    outputStream.close();
                } catch (IOException ex)
                {
                }
            }
        }
    }

    /**
     * Adds a slash only when neither side has one: a and b give a/b, a/ and b give a/b, a/ and /b
     * give a//b. Returns null if either argument is null or empty.
     */
    public String buildUrl(String base, String path)
    {
        String url = null;
        if (!TextUtils.isEmpty(base) && !TextUtils.isEmpty(path))
        {
            StringBuilder sb = new StringBuilder(base);
            if (!(base.endsWith("/") || path.startsWith("/")))
            {
                sb.append("/");
            }
            sb.append(path);

            url = sb.toString();
            // The startsWith check means replaceFirst only ever changes the leading scheme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                if (url.startsWith("http:"))
                {
                    url = url.replaceFirst("http:", "https:");
                }
            }
        }
        return url;
    }
}
