/*
 * Loads an image into an ImageView and scales it to a given height and width. doInBackground first
 * tries a local file, whose path comes from filename and directory through StorageHandler with ext
 * or "jpg" appended, and falls back to downloading uri. onPostExecute then resizes the bitmap
 * through Adjuster, shows the view and hides the progress bar. If nothing loaded and the device is
 * offline, a fresh task is scheduled a second later; if it is online, the progress bar is simply
 * hidden.
 */
package com.norrador.updatedexpose.asynctasks;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.http.HttpRequestHandler;
import com.norrador.updatedexpose.storage.StorageHandler;

public class LoadAndResizeImageAsyncTask extends AsyncTask<Void, Void, Bitmap> {

    private String TAG = this.getClass().getSimpleName();

    private HttpRequestHandler httpRequestHandler;
    private Adjuster adjuster;

    private Activity context;
    private ImageView imageView;
    private ProgressBar progressBar;
    private String uri;
    private int newHeight;
    private int newWidth;
    private String filename;
    private String directory;
    private String ext;

    public LoadAndResizeImageAsyncTask(Activity context,
                                       ProgressBar progressBar,
                                       ImageView imageView,
                                       String uri,
                                       String ext,
                                       int newHeight,
                                       int newWidth,
                                       String filename,
                                       String directory) {

        this.context = context;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.uri = uri;
        this.ext = ext;
        this.newWidth = newWidth;
        this.newHeight = newHeight;
        this.filename = filename;
        this.directory = directory;



        httpRequestHandler = new HttpRequestHandler();
        adjuster = new Adjuster(context);
    }

    protected Bitmap doInBackground(Void... input) {

        Bitmap btmp = null;
        try {
            // A null directory skips the local lookup and goes straight to the network.
            if (directory != null) {
                StorageHandler storageHandler = new StorageHandler(context);
                String path = storageHandler.mountExternalStorageAndGetStoragePath(filename, directory, context);
                String ext2 = "";
                if (ext == null) {
                    ext2 = "jpg";
                } else {
                    ext2 = ext;
                }

                // decodeFile returns null for a missing or undecodable file, which sends the load
                // on to the network below.
                btmp = BitmapFactory.decodeFile(path + "." + ext2);
            }
            if (btmp == null) {
                btmp = httpRequestHandler.httpImageRequest(uri);
            }
        } catch (Exception e) {
        }

        return btmp;

    }

    protected void onPostExecute(Bitmap bmp) {

        if (bmp != null) {

            // Resizing runs here on the main thread, and Adjuster takes the height before the
            // width.
            imageView.setImageBitmap(adjuster.getResizedBitmap(bmp,newHeight,newWidth));
            imageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            adjuster = new Adjuster(context);

            if (adjuster.checkConnectivity() == false) {
                // no connection: retry loading after a second
                Runnable timerRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // An AsyncTask runs only once, so each retry is a new task with the same
                        // arguments. While offline it keeps retrying every second until the activity
                        // finishes, and the progress bar stays visible.
                        if (context.isFinishing()) {
                            return;
                        }
                        new LoadAndResizeImageAsyncTask(context, progressBar, imageView, uri,ext,newHeight,newWidth, filename, directory).execute();
                    }
                };
                // The no-argument Handler binds to the calling thread's Looper; onPostExecute runs
                // on the main thread, so the retry also starts there, as AsyncTask.execute
                // requires.
                Handler timerHandler = new Handler();
                timerHandler.postDelayed(timerRunnable, 1000);

            } else {
                // The device is online but still no bitmap arrived, so loading ends without a
                // retry and the image view keeps its earlier visibility.
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
