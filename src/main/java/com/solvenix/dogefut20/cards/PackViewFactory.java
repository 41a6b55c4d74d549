package com.solvenix.dogefut20.cards;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvenix.dogefut20.view.ViewBounds;

/**
 * Builds the views of the revealed card in code, sized and placed by ViewBounds.
 */
public class PackViewFactory {

    private Activity activity;

    public PackViewFactory(Activity activity) {
        this.activity = activity;
    }

    public ViewGroup newRelativeLayoutForCardContainer(ViewBounds viewBounds) {
        RelativeLayout container = new RelativeLayout(activity);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(viewBounds.width, viewBounds.height);
        params.leftMargin = viewBounds.left;
        params.topMargin = viewBounds.top;
        container.setLayoutParams(params);
        return container;
    }

    /**
     * The image fills the bounds' size at the top left of its container.
     */
    public ImageView newImageView(int drawableRes, ViewBounds viewBounds) {
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(drawableRes);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(viewBounds.width, viewBounds.height));
        return imageView;
    }
}
