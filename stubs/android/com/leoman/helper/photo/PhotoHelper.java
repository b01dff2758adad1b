package com.leoman.helper.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.leoman.helper.luban.OnCompressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the helper library com.leoman.helper, which no registry serves: only the members
 * this app calls, written from its callers.
 * <p>
 * Results arrive in the host activity's onActivityResult: 1001 from the camera (the photo is at
 * getPic_path()), 1002 from PhotoPickActivity with the Serializable ArrayList&lt;String&gt; extra
 * "paths". The camera writes through the FileProvider with authority "&lt;package&gt;.fileprovider".
 */
public class PhotoHelper {

    private static final int CAMERA = 1001, ALBUM = 1002;
    private static final int MAX_SIDE = 1280;

    private Activity activity;
    private String pic_path = "";

    public PhotoHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Offers camera or album; the album lets the user tick up to max pictures. type is 0 at every
     * call site.
     */
    public void showDlg(int type, final int max) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            takePhoto();
                        } else {
                            activity.startActivityForResult(new Intent(activity, PhotoPickActivity.class).putExtra("max", max), ALBUM);
                        }
                    }
                })
                .show();
    }

    private void takePhoto() {
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        pic_path = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, CAMERA);
    }

    /**
     * The file the last camera shot was written to; "" before any.
     */
    public String getPic_path() {
        return pic_path;
    }

    /**
     * Decodes the picture, scales it to at most MAX_SIDE pixels on its longer side and writes it
     * as a JPEG into the cache dir, on the calling thread.
     */
    public void compressFile(String path, OnCompressListener listener, int tag) {
        listener.onCompressStart(tag);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int side = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("不是图片: " + path);
            }
            float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
            File file = File.createTempFile("compress_", ".jpg", activity.getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            listener.onCompressSuccess(file, tag);
        } catch (IOException e) {
            listener.onCompressError(e, tag);
        }
    }
}
