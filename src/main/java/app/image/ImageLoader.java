package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads images from local files into views off the main thread, scaled down to the view's size. */
public final class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * Shows the placeholder, then the image at path decoded to about size pixels (0: full size).
     * Without a path the placeholder stays.
     */
    public final void loadImage(String path, ImageView view, Drawable placeholder, int size) {
        view.setImageDrawable(placeholder);
        view.setTag(path);
        if (path == null) {
            return;
        }
        executor.execute(() -> {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = size <= 0 ? 1 : Math.max(1, Math.min(bounds.outWidth, bounds.outHeight) / size);
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            main.post(() -> {
                if (bitmap != null && path.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }
}
