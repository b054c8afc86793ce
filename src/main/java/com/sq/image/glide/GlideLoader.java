/*
 * Implements the app's IImageLoader on top of Glide, building every request in buildRequest from
 * an ImageOptions against the application-scoped RequestManager. buildRequest maps those options
 * onto placeholders, decode format, caching, cross-fade, a thumbnail and an ordered transformation
 * chain. Callers then send the builder to one of four places: an ImageView, a
 * GlideLoaderViewTarget that paints the view background, an anonymous CustomTarget, or a
 * FutureTarget that is blocked on for a synchronous Bitmap or File. Listener callbacks that arrive
 * off the main thread are posted through the shared main-looper handler. getTargetClass picks
 * Bitmap, File or Drawable decoding from a listener's generic type argument.
 */
package com.sq.image.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.sq.image.IImageLoader;
import com.sq.image.ImageOptions;
import com.sq.image.LoadListener;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Utils;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

public class GlideLoader implements IImageLoader {

    /**
     * Main-looper handler, also used by GlideLoaderViewTarget through its loader field, to move
     * callbacks that Glide delivers on a background thread onto the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public GlideLoader() {
    }



    /*************************************************************************************************
     * public
     *************************************************************************************************/

    @Override
    public void cancelLoad(View view) {
        // onStop on the RequestManager for the view's host pauses that manager's requests; it does
        // not clear them.
        Glide.with(view).onStop();
    }

    /**
     * Uses the source's default options and no listener, so getTargetClass yields Drawable and
     * GlideLoaderViewTarget sets the result as the view's background.
     */
    @Override
    public void loadIntoView(Object source, View view) {
        ImageOptions options = ImageOptions.forSource(source);

        RequestBuilder request = buildRequest(source, options, getTargetClass(null), null);

        request.into(new GlideLoaderViewTarget(this, view, null));
    }

    /**
     * submit() starts the request at original size unless the options set an override, and
     * future.get() blocks until it ends, so call this off the main thread; any failure, including
     * an interrupt, is printed and yields null.
     */
    @Override
    public Bitmap loadBitmap(Object source, ImageOptions options) {
		try {
            RequestBuilder<Bitmap> request = buildRequest(source, options, Bitmap.class, null);

            FutureTarget<Bitmap> future = request.submit();
            Thread.sleep(30);
            return future.get();
        } catch (ExecutionException ee) {
            ee.printStackTrace();
        } catch (InterruptedException ing) {
            ing.printStackTrace();
        } catch (Throwable error) {
            error.printStackTrace();
        }

        return null;
    }

    /**
     * Decodes to the class chosen by getTargetClass into a sizeless CustomTarget. Its started,
     * failed and ready callbacks each reach the listener on the main thread, directly when already
     * there, otherwise through handler. A null listener is allowed and simply receives nothing.
     */
    @Override
    public <T> void loadBitmapAsync(Object source, ImageOptions options, final LoadListener<T> listener) {
        RequestBuilder request = buildRequest(source, options, getTargetClass(listener),null).load(source);

        request.into(new CustomTarget<T>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (Utils.isMainThread()) {
                    if (listener != null) {
                        listener.onLoadFailed();
                    }
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onLoadFailed();
                            }
                        }
                    });
                }
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
                if (Utils.isMainThread()) {
                    if (listener != null) {
                        listener.onLoadStarted();
                    }
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onLoadStarted();
                            }
                        }
                    });
                }
            }

            @Override
            public void onResourceReady(@NonNull final T resource, @Nullable Transition<? super T> transition) {
                if (Utils.isMainThread()) {
                    if (listener != null) {
                        listener.onResourceReady(resource);
                    }
                } else {
                    // Posting defers delivery to a later main-loop turn, so a call from a
                    // background thread reaches the listener after this callback has returned.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onResourceReady(resource);
                            }
                        }
                    });
                }
            }

            // No listener callback is made when Glide clears this target.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * A null target class makes buildRequest use manager.load, which decodes to Drawable.
     * into(imageView) lets Glide size the request from the view and set the result as its image.
     */
    @Override
    public void displayImage(Object source, ImageView imageView, ImageOptions options) {
        RequestBuilder request = buildRequest(source, options, null, null);
        request.into(imageView);
    }

    /**
     * Same as the three-argument form, with ImageOptions.forSource(source) as the options.
     */
    @Override
    public void displayImage(Object source, ImageView imageView) {
        ImageOptions options = ImageOptions.forSource(source);
        RequestBuilder request = buildRequest(source, options, null, null);
        request.into(imageView);
    }

    /**
     * onStart on the view's RequestManager resumes requests that manager had paused.
     */
    @Override
    public void pauseView(View view) {
        Glide.with(view).onStart();
    }

    /**
     * The decode class follows the listener's type argument. Because both callbacks return false,
     * Glide still puts the result or error into imageView. Unlike loadBitmapAsync, there is no
     * started callback.
     */
    @Override
    public <T> void displayImageWithListener(Object source, ImageView imageView, ImageOptions options, final LoadListener<T> listener) {
        RequestBuilder request = buildRequest(source, options, getTargetClass(listener), null);
        request.listener(new RequestListener<T>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<T> target, boolean isFirstResource) {
                if (Utils.isMainThread()) {
                    if (listener != null) {
                        listener.onLoadFailed();
                    }
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onLoadFailed();
                            }
                        }
                    });
                }
                // false lets Glide go on to show the error drawable in imageView.
                return false;
            }

            @Override
            public boolean onResourceReady(final T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
                // Here the null check wraps the thread branch, so nothing is posted when there is
                // no listener.
                if (listener != null) {
                    if (Utils.isMainThread()) {
                        listener.onResourceReady(resource);
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResourceReady(resource);
                            }
                        });
                    }
                }
                // false lets Glide set the resource on imageView as usual.
                return false;
            }
        }).into(imageView);
    }

    /**
     * Runs the asynchronous path with the default options for url; the result goes only to
     * listener and nothing is displayed.
     */
    @Override
    public <T> void preloadImage(Object url, LoadListener<T> listener) {
        ImageOptions options = ImageOptions.forSource(url);
        loadBitmapAsync(url, options, listener);
    }

    /**
     * Clears through the application-scoped RequestManager, cancelling the request Glide tracks
     * for this view and releasing its resource.
     */
    @Override
    public void clearView(View view) {
        Glide.with(HSingApplication.getInstance()).clear(view);
    }

    /**
     * downloadOnly with onlyRetrieveFromCache(true) returns the disk-cache file without fetching.
     * When url is not cached the future fails with ExecutionException, which is printed, and null
     * is returned. This blocks, so call it off the main thread.
     */
    @Override
    public File getCacheFile(String url) {
        File file = null;

        try {
            RequestBuilder request = Glide.with(HSingApplication.getInstance()).downloadOnly().load(url).onlyRetrieveFromCache(true);

            FutureTarget<File> future = request.submit();
            file = future.get();
        } catch (ExecutionException ee) {
            ee.printStackTrace();
        } catch (InterruptedException ing) {
            ing.printStackTrace();
        } catch (Throwable error) {
            error.printStackTrace();
            return null;
        }

        return file;
    }

    /**
     * No onlyRetrieveFromCache flag is set, so Glide checks memory and disk and otherwise loads
     * url from its source. The call blocks until then and returns null on failure.
     */
    @Override
    public Bitmap getCachedBitmap(Object url) {
        Bitmap bitmap = null;

        try {
            RequestBuilder<Bitmap> request = Glide.with(HSingApplication.getInstance()).asBitmap().load(url);

            FutureTarget<Bitmap> future = request.submit();
            Thread.sleep(30);
            bitmap = future.get();
        } catch (ExecutionException ee) {
            ee.printStackTrace();
        } catch (InterruptedException ing) {
            ing.printStackTrace();
        } catch (Throwable error) {
            error.printStackTrace();
            return null;
        }

        return bitmap;
    }

    /**
     * Lets Glide shrink its memory cache and bitmap pool; onTrimMemory passes the
     * ComponentCallbacks2 level through unchanged.
     */
    @Override
    public void onLowMemory() {
        Glide.get(HSingApplication.getInstance()).onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Glide.get(HSingApplication.getInstance()).onTrimMemory(level);
    }

    /**
     * Reads the first type argument of the listener class's generic superclass: an anonymous
     * subclass with argument Bitmap gives Bitmap.class and one with File gives File.class. Any
     * other argument, or a null listener, gives Drawable.class. The cast throws ClassCastException
     * when that superclass is not parameterized.
     */
    public <T> Class<?> getTargetClass(LoadListener<T> listener) {
        if (listener == null) {
            return Drawable.class;
        } else {
            Type genericSuperclass = listener.getClass().getGenericSuperclass();
            ParameterizedType parameterizedType = (ParameterizedType) genericSuperclass;
            Type type = parameterizedType.getActualTypeArguments()[0];
            if (type == Bitmap.class) {
                return Bitmap.class;
            } else if (type == File.class) {
                return File.class;
            }
        }

        return Drawable.class;
    }

    /**
     * Builds but does not start a request: model and resource class first, then cross-fade and
     * thumbnail on the builder. RequestOptions are collected separately and merged with apply() at
     * the end. options must be non-null and a null source is replaced by an empty string. A given
     * transformation runs after every option-driven one.
     */
    public final RequestBuilder buildRequest(Object source, ImageOptions options,
                                        Class targetClass, Transformation transformation) {
        Objects.requireNonNull(options);

        RequestManager manager = Glide.with(HSingApplication.getInstance());

        RequestBuilder request = null;

        if (targetClass != null) {
            request = manager.as(targetClass).load(source != null ? source : "");
        } else {
            request = manager.load(source != null ? source : "");
        }

        //过渡渐变效果
        if (options.blurRadiusUnused > 0) {
            if (targetClass == null) {
                request.transition(DrawableTransitionOptions.withCrossFade(options.blurRadiusUnused));
            } else if (targetClass == Bitmap.class) {
                request.transition(BitmapTransitionOptions.withCrossFade(options.blurRadiusUnused));
            } else if (Drawable.class.isAssignableFrom(targetClass)) {
                request.transition(DrawableTransitionOptions.withCrossFade(options.blurRadiusUnused));
            }
        }

        // Each placeholder call replaces the previous one, so placeholderDrawable or
        // placeholderRes, when set, wins over the values chosen just above.
        RequestOptions requestOptions = new RequestOptions();
        if (options.errorDrawable != null) {
            requestOptions.placeholder(options.errorDrawable);
        } else if (options.fallbackRes > 0) {
            requestOptions.placeholder(options.fallbackRes);
        }

        if (options.placeholderDrawable != null) {
            requestOptions.placeholder(options.placeholderDrawable);
        } else if (options.placeholderRes > 0) {
            requestOptions.placeholder(options.placeholderRes);
        }

        if (options.placeholderDrawable != null) {
            requestOptions.placeholder(options.placeholderDrawable);
        } else if (options.placeholderRes > 0) {
            requestOptions.placeholder(options.placeholderRes);
        }

        // ARGB_8888 and ARGB_4444 map to PREFER_ARGB_8888, and any other config such as RGB_565
        // maps to PREFER_RGB_565; a null config keeps Glide's default format.
        if (options.config != null) {
            if (options.config == Bitmap.Config.ARGB_8888 || options.config == Bitmap.Config.ARGB_4444) {
                requestOptions.format(DecodeFormat.PREFER_ARGB_8888);
            } else {
                requestOptions.format(DecodeFormat.PREFER_RGB_565);
            }
        }

        // The memory cache stays on. crossFade true turns disk caching off; otherwise AUTOMATIC
        // lets Glide choose per source.
        requestOptions.skipMemoryCache(false).diskCacheStrategy(options.crossFade ? DiskCacheStrategy.NONE : DiskCacheStrategy.AUTOMATIC);

        // Transformations run in list order: scale, then blur, circle and corners, then the
        // caller's transformation.
        List<Transformation> transformations = new ArrayList<Transformation>();
        // Both sides must be positive; for example 300 by 0 sets no override and leaves Glide to
        // size from the target.
        if (options.overrideWidth > 0 && options.overrideHeight > 0) {
            requestOptions.override(options.overrideWidth, options.overrideHeight);
        }

        // Scale types other than these three add no scale transformation.
        if (options.scaleType == ImageView.ScaleType.FIT_CENTER) {
            transformations.add(new FitCenter());
        } else if (options.scaleType == ImageView.ScaleType.CENTER_CROP) {
            transformations.add(new CenterCrop());
        } else if (options.scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            transformations.add(new CenterInside());
        }

        if (options.sizeWidth > 0) {
            transformations.add(new BlurTransformation2(options.sizeWidth, options.sizeHeight));
        }

        // With hasCustomSize set, a positive customWidth selects GlideCircleTransform with
        // customWidth and customHeight; otherwise Glide's CircleCrop is used.
        if (options.hasCustomSize) {
            if (options.customWidth > 0) {
                transformations.add(new GlideCircleTransform(options.customWidth, options.customHeight));
            } else {
                transformations.add(new CircleCrop());
            }
        }

        // roundTransform takes precedence, with its radius and per-corner flags copied onto a
        // CornerTransform. Only without it does a positive thumbnailWidth become a RoundedCorners
        // radius.
        if (options.roundTransform != null) {
            CornerTransform cornerTransform = new CornerTransform(options.roundTransform.radius, false);
            cornerTransform.roundTopLeft = options.roundTransform.roundTopLeft;
            cornerTransform.roundTopRight = options.roundTransform.roundTopRight;
            cornerTransform.roundBottomLeft = options.roundTransform.roundBottomLeft;
            cornerTransform.roundBottomRight = options.roundTransform.roundBottomRight;
            transformations.add(cornerTransform);
        } else if (options.thumbnailWidth > 0) {
            transformations.add(new RoundedCorners(options.thumbnailWidth));
        }

        if (transformation != null) {
            transformations.add(transformation);
        }

        // An empty list leaves requestOptions with no transformation set.
        if (transformations.size() > 0) {
            Transformation[] transArray = transformations.toArray(new Transformation[transformations.size()]);
            requestOptions.transform(transArray);
        }

        // A nonzero blurRadius becomes the model of a second request of the same class, preferring
        // ARGB_8888, which Glide shows until the main image is ready. It does not receive the
        // requestOptions built here.
        if (options.blurRadius != 0) {
            RequestBuilder thumbnail = null;

            if (targetClass != null) {
                thumbnail = manager.as(targetClass).load(options.blurRadius);
            } else {
                thumbnail = manager.load(options.blurRadius);
            }

            request.thumbnail((RequestBuilder) thumbnail.format(DecodeFormat.PREFER_ARGB_8888));
        }

        // Applied last so the placeholders, format, cache settings and transformations assembled
        // above all reach the request.
        request.apply(requestOptions);

        return request;
    }

}
