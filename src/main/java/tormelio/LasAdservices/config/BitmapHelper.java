/*
 * Loads bitmaps from the app's assets and resizes them to the screen width. scaleToScreen sizes
 * its output relative to the real display width and a reference width given by the caller, and it
 * keeps the image's aspect ratio.
 */
package tormelio.LasAdservices.config;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;

import java.io.IOException;
import java.io.InputStream;

public class BitmapHelper {

    /**
     * Returns null when the asset cannot be opened; BitmapFactory also returns null for data it
     * cannot decode.
     */
    public static Bitmap loadAssetBitmap(Context context, String imageName) {
        Bitmap bitmap = null;
        AssetManager assetManager = context.getAssets();
        InputStream istr;
        try {
            istr = assetManager.open(imageName);

            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();

        } catch (IOException e) {
            // a missing asset yields null
        }
        return bitmap;
    }

    /**
     * The context must be an Activity, because the cast below needs its window manager. The
     * intrinsic size comes from a BitmapDrawable, so it reflects the resource density.
     */
    public static Bitmap scaleToScreen(Bitmap bitmap, Context context, int referenceWidth) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);


        int screenWidth = size.x;
        int screenHeight = size.y;


        Resources res = context.getResources();
        int width = screenWidth;

        BitmapDrawable grad = new BitmapDrawable(res, bitmap);

        int intrinsicWidth = grad.getIntrinsicWidth();

        int intrinsicHeight = grad.getIntrinsicHeight();

        // Integer math with the multiply done first. Example: a screen 1080 wide, intrinsic 540 by
        // 270, reference 720 gives width 1080*540/720=810 and height 810*270/540=405.
        width = width * intrinsicWidth / referenceWidth;
        int height = width * intrinsicHeight / intrinsicWidth;

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
