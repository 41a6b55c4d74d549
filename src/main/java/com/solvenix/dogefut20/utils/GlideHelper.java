/*
 * Loads an image from a URL string or a Uri through Glide, tied to the given Activity, and shows
 * it as a circle. Glide decodes the image as a Bitmap. The overridden setResource wraps that
 * bitmap in a RoundedBitmapDrawable marked circular and puts the same drawable into the main
 * ImageView and, if given, a second one. The three-argument overloads pass null for the second
 * view.
 */
package com.solvenix.dogefut20.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class GlideHelper {

    public static void glideAvatar(final Activity activity, String resourceUrl, final ImageView iv) {
        glideAvatar(activity, resourceUrl, iv, null);
    }

    public static void glideAvatar(final Activity activity, String resourceUrl, final ImageView iv, final ImageView ivToo) {
        Glide.with(activity)
                .asBitmap()
                .load(resourceUrl)
                .into(new BitmapImageViewTarget(iv) {
                    // Overriding setResource replaces the target's default bitmap handling, so the
                    // raw square bitmap is never shown. Both views share one drawable instance
                    // built from the activity's resources.
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv.setImageDrawable(circularBitmapDrawable);

                        // ivToo is optional. It receives the image only after the main target's
                        // load completes, because it is not a Glide target itself.
                        if(ivToo != null) {
                            ivToo.setImageDrawable(circularBitmapDrawable);
                        }
                    }
                });
    }


    public static void glideAvatar(final Activity activity, Uri uri, final ImageView iv) {
        glideAvatar(activity, uri, iv, null);
    }

    public static void glideAvatar(final Activity activity, Uri uri, final ImageView iv, final ImageView ivToo) {
        Glide.with(activity)
                .asBitmap()
                .load(uri)
                .into(new BitmapImageViewTarget(iv) {
                    // Same circular cropping as the String overload, for images addressed by Uri,
                    // such as local content.
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv.setImageDrawable(circularBitmapDrawable);

                        if(ivToo != null) {
                            ivToo.setImageDrawable(circularBitmapDrawable);
                        }
                    }
                });
    }
}
