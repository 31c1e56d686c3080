// Stands for com.bumptech.glide.Glide (Glide 3.7.0) under its obfuscated name. The request manager and the
// request builders it hands out are small wrappers whose obfuscated members call the real Glide 3 ones.
package com.b.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.b.a.h.b.k;
import com.b.a.h.f;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class g_2 {
    private final Glide glide;

    private g_2(Glide glide) {
        this.glide = glide;
    }

    /** Glide.get(Context). */
    public static g_2 a(Context context) {
        return new g_2(Glide.get(context));
    }

    /** Glide.with(Context). */
    public static Requests b(Context context) {
        return new Requests(Glide.with(context));
    }

    /** Glide.with(Activity). */
    public static Requests a(Activity activity) {
        return new Requests(Glide.with(activity));
    }

    /** Glide.with(FragmentActivity). */
    public static Requests a(FragmentActivity activity) {
        return new Requests(Glide.with(activity));
    }

    /** clearMemory (main thread). */
    public void i() {
        glide.clearMemory();
    }

    /** clearDiskCache (background thread). */
    public void j() {
        glide.clearDiskCache();
    }

    /** RequestManager. */
    public static class Requests {
        private final RequestManager manager;

        Requests(RequestManager manager) {
            this.manager = manager;
        }

        /** load(Uri). */
        public Drawables<Uri> a(Uri uri) {
            return new Drawables<>(manager.load(uri));
        }

        /** load(String). */
        public Drawables<String> a(String string) {
            return new Drawables<>(manager.load(string));
        }

        /** load(Integer). */
        public Drawables<Integer> a(Integer resourceId) {
            return new Drawables<>(manager.load(resourceId));
        }
    }

    /** DrawableTypeRequest / DrawableRequestBuilder. */
    public static class Drawables<M> {
        private final DrawableTypeRequest<M> type;
        private final DrawableRequestBuilder<M> builder;

        Drawables(DrawableTypeRequest<M> type) {
            this(type, type);
        }

        private Drawables(DrawableTypeRequest<M> type, DrawableRequestBuilder<M> builder) {
            this.type = type;
            this.builder = builder;
        }

        private Drawables<M> next(DrawableRequestBuilder<M> next) {
            return new Drawables<>(type, next);
        }

        /** asBitmap. */
        public Bitmaps<M> j() {
            return new Bitmaps<>(type.asBitmap());
        }

        /** signature. */
        public Drawables<M> a(Key signature) {
            return next(builder.signature(signature));
        }

        /** placeholder(Drawable). */
        public Drawables<M> a(Drawable drawable) {
            return next(builder.placeholder(drawable));
        }

        /** error(Drawable). */
        public Drawables<M> b(Drawable drawable) {
            return next(builder.error(drawable));
        }

        /** placeholder(int). */
        public Drawables<M> a(int resourceId) {
            return next(builder.placeholder(resourceId));
        }

        /** error(int). */
        public Drawables<M> b(int resourceId) {
            return next(builder.error(resourceId));
        }

        /** centerCrop. */
        public Drawables<M> a() {
            return next(builder.centerCrop());
        }

        /** dontAnimate. */
        public Drawables<M> d() {
            return next(builder.dontAnimate());
        }

        /** skipMemoryCache. */
        public Drawables<M> a(boolean skip) {
            return next(builder.skipMemoryCache(skip));
        }

        /** diskCacheStrategy. */
        public Drawables<M> a(com.b.a.d.b.b_2 strategy) {
            return next(builder.diskCacheStrategy(strategy.strategy));
        }

        /** transform(BitmapTransformation...). */
        public Drawables<M> a(com.b.a.d.d.a.d[] transformations) {
            return next(builder.transform(transformations));
        }

        /** listener. */
        public Drawables<M> a(final f<? super M, com.b.a.d.d.b.b_2> listener) {
            return next(builder.listener(new RequestListener<M, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, M model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return listener.a(e, model, k.of(target), isFirstResource);
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, M model, Target<GlideDrawable> target,
                                               boolean isFromMemoryCache, boolean isFirstResource) {
                    return listener.a(new com.b.a.d.d.b.b_2(resource), model, k.of(target), isFromMemoryCache,
                            isFirstResource);
                }
            }));
        }

        /** into(ImageView). */
        public Target<GlideDrawable> a(ImageView view) {
            return builder.into(view);
        }
    }

    /** BitmapTypeRequest / BitmapRequestBuilder. */
    public static class Bitmaps<M> {
        private final BitmapRequestBuilder<M, Bitmap> builder;

        Bitmaps(BitmapRequestBuilder<M, Bitmap> builder) {
            this.builder = builder;
        }

        /** signature. */
        public Bitmaps<M> a(Key signature) {
            return new Bitmaps<>(builder.signature(signature));
        }

        /** placeholder(Drawable). */
        public Bitmaps<M> a(Drawable drawable) {
            return new Bitmaps<>(builder.placeholder(drawable));
        }

        /** error(Drawable). */
        public Bitmaps<M> b(Drawable drawable) {
            return new Bitmaps<>(builder.error(drawable));
        }

        /** centerCrop. */
        public Bitmaps<M> a() {
            return new Bitmaps<>(builder.centerCrop());
        }

        /** override. */
        public Bitmaps<M> a(int width, int height) {
            return new Bitmaps<>(builder.override(width, height));
        }

        /** into(ImageView). */
        public Target<Bitmap> a(ImageView view) {
            return builder.into(view);
        }

        /** into(width, height): a future of the loaded bitmap. */
        public FutureTarget<Bitmap> c(int width, int height) {
            return builder.into(width, height);
        }
    }
}
