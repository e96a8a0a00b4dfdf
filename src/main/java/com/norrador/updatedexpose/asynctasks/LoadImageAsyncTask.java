/*
 * Loads an image into an ImageView the same way as LoadAndResizeImageAsyncTask: first a local file
 * built from filename, directory and ext (default "jpg"), then a download of uri. The bitmap is
 * shown unscaled. When scaledImage is set, the view's scale type is chosen from the bitmap's
 * shape, the screen orientation, whether the fullscreen slideshow fragment is visible in
 * ExposeActivity, and the "target" preference. A failed load only hides the progress bar and does
 * not retry.
 */
package com.norrador.updatedexpose.asynctasks;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norrador.updatedexpose.gui.ExposeActivity;
import com.norrador.updatedexpose.http.HttpRequestHandler;
import com.norrador.updatedexpose.storage.StorageHandler;

public class LoadImageAsyncTask extends AsyncTask<Void, Void, Bitmap> {

    private String TAG = this.getClass().getSimpleName();

    private HttpRequestHandler httpRequestHandler;

    private Activity context;
    private ImageView imageView;
    private ProgressBar progressBar;
    private String uri;
    private String ext;
    private String filename;
    private String directory;
    private boolean scaledImage;

    public LoadImageAsyncTask(Activity context,
                              ProgressBar progressBar,
                              ImageView imageView,
                              String uri,
                              String ext,
                              String filename,
                              String directory,
                              boolean scaledImage
    ) {

        this.context = context;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.uri = uri;
        this.ext = ext;
        this.httpRequestHandler = new HttpRequestHandler();
        this.filename = filename;
        this.directory = directory;
        this.scaledImage = scaledImage;
    }

    protected Bitmap doInBackground(Void... input) {

        Bitmap btmp = null;
        try {
            if (directory != null) {
                StorageHandler storageHandler = new StorageHandler(context);
                String path = storageHandler.mountExternalStorageAndGetStoragePath(filename, directory, context);
                String ext2 = "";
                if (ext == null) {
                    ext2 = "jpg";
                } else {
                    ext2 = ext;
                }

                btmp = BitmapFactory.decodeFile(path + "." + ext2);
            }
            if (btmp == null) {
                btmp = httpRequestHandler.httpImageRequest(uri);
            }
        } catch (Exception e) {
            Log.e("LoadImageAsyncTask", "Error " + e);
        }

        return btmp;
    }

    protected void onPostExecute(Bitmap bmp) {

        if (bmp != null) {

            imageView.setImageBitmap(bmp);
            imageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // When scaledImage is false, the view keeps whatever scale type it already had.
            if (scaledImage) {
                // Only bitmaps wider than they are tall get an orientation-dependent choice;
                // square or tall ones are fitted, so 900x1600 gives FIT_CENTER.
                if (bmp.getWidth() > bmp.getHeight()) {
                    // For any orientation other than undefined or landscape, a wide image is
                    // cropped to fill the view, except inside the fullscreen slideshow, where it
                    // is fitted whole.
                    if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_UNDEFINED && context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        // The class-name check comes before the cast, so other activities skip
                        // isFragmentVisible and crop.
                        if (context.getClass().getName().contains("ExposeActivity")) {
                            if (((ExposeActivity) context).isFragmentVisible("TAG_FRAGMENT_EXPOSE_FULLSCREEN_SLIDESHOW")) {
                                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            } else {
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                        } else {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    } else {
                        // In landscape or undefined orientation the image is cropped only when the
                        // "target" preference is "TABLET". A missing preference reads as "" and
                        // fits, so a 1600x900 bitmap on a landscape phone is fitted.
                        if (PreferenceManager.getDefaultSharedPreferences(context.getBaseContext()).getString("target", "").equals("TABLET")) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                    }
                } else {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }

            }

        } else {
            // No bitmap came from the file or the network, so the spinner goes away and the image
            // view keeps its earlier visibility.
            progressBar.setVisibility(View.GONE);
        }
    }


}
