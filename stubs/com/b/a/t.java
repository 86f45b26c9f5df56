package com.b.a;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for an image loading library: t.a(context).a(resId).a().c().a(imageView) puts the
 * drawable resource into the view, with no caching or resizing of its own.
 */
public class t {

    private final Context context;

    private t(Context context) {
        this.context = context;
    }

    public static t a(Context context) {
        return new t(context);
    }

    public Request a(int resId) {
        return new Request(resId);
    }

    public class Request {

        private final int resId;

        Request(int resId) {
            this.resId = resId;
        }

        /** A sizing option of the library; the view's own scale type applies here. */
        public Request a() {
            return this;
        }

        /** A cropping option of the library; the view's own scale type applies here. */
        public Request c() {
            return this;
        }

        public void a(ImageView target) {
            target.setImageDrawable(context.getResources().getDrawable(resId));
        }
    }
}
