/*
 * Static helpers that pass images to Glide for display in an ImageView. Each method builds a
 * RequestOptions, covering placeholder, error image, target size, scaling, disk cache and an
 * optional GlideRoundImage transform. It then starts a Glide request scoped to a context, usually
 * the view's own, that loads a URL string, File, Uri, resource id, byte array or other model into
 * the view. Most view-first helpers return silently on an empty string, a null source or a null
 * view, while the loadX variants do no checks and need valid arguments. The class keeps no state,
 * and Glide handles caching, threading and request lifetime.
 */
package privavo.com.android.vidlike.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import privavo.com.android.vidlike.MyApp;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.common.http.ProgressInterceptor;
import privavo.com.android.vidlike.utils.transformations.GlideRoundImage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageLoader {

    /**
     * 在线加载图片
     * @param imageView 图片容器
     * @param imageUrl 网络图片地址
     * @param width 图片目标宽
     * @param height 图片目标高
     */
  public static void displayImage(ImageView imageView, String imageUrl, int width, int height) {
    // TextUtils.isEmpty is true for both null and "", so either skips the request and leaves
    // whatever the view already shows.
    if (TextUtils.isEmpty(imageUrl)) return;
    if (imageView == null) return;
    // override makes Glide decode to width x height pixels, then fitCenter scales inside those
    // bounds keeping aspect ratio; ae_place is shown both while loading and on failure.
    RequestOptions requestOptions = new RequestOptions()
        .override(width, height)
        .placeholder(R.mipmap.ae_place)
        .error(R.mipmap.ae_place)
        .fitCenter();

    // Glide.with on the view's own context scopes the request to it, and into(imageView) clears
    // any earlier Glide request on the same view first.
    Glide.with(imageView.getContext()).load(imageUrl).apply(requestOptions)
        .into(imageView);

  }


  /**
   * 在线加载图片
   * @param imageView 图片容器
   * @param imageUrl 网络图片地址
   * @param width 图片目标宽
   * @param height 图片目标高
   * @param placeholder 占位图片
   */
  public static void displayImage(ImageView imageView, String imageUrl, int width, int height, int placeholder) {
    if (TextUtils.isEmpty(imageUrl)) return;
    if (imageView == null) return;
    // Unlike the four-argument overload, this crops to fill width x height (centerCrop) and caches
    // both the source and the transformed result on disk (ALL).
    RequestOptions requestOptions = new RequestOptions()
            .override(width, height)
            .placeholder(placeholder)
            .error(placeholder)
        .centerCrop()
        .diskCacheStrategy(DiskCacheStrategy.ALL);

    Glide.with(imageView.getContext()).load(imageUrl).apply(requestOptions)
            .into(imageView);

  }

  /**
   * 加载ae预览图，无占位图
   * @param imageView 图片容器
   * @param imageUrl 网络图片地址
   * @param width 图片目标宽
   * @param height 图片目标高
   */
  public static void displayAEPreview(ImageView imageView, String imageUrl, int width, int height) {
    if (TextUtils.isEmpty(imageUrl)) return;
    if (imageView == null) return;
    // Extra guard so Glide.with is never handed a null context.
    if (imageView.getContext() == null) return;
    // Only an error drawable is configured here; no placeholder drawable is set.
    RequestOptions requestOptions = new RequestOptions()
            .override(width, height)
            .error(R.mipmap.ae_place)
            .fitCenter();

    Glide.with(imageView.getContext()).load(imageUrl).apply(requestOptions)
            .into(imageView);

  }

  /**
   * 加载ae编辑内容图，无占位图
   * @param imageView 图片容器
   * @param imageUrl 网络图片地址
   */
  public static void displayAEEditContent(ImageView imageView, String imageUrl) {
    if (TextUtils.isEmpty(imageUrl)) return;
    if (imageView == null) return;
    if (imageView.getContext() == null) return;
    // Without override, Glide takes the target size from the ImageView's own layout dimensions.
    RequestOptions requestOptions = new RequestOptions()
            .error(R.mipmap.ae_place)
            .fitCenter();

    Glide.with(imageView.getContext()).load(imageUrl).apply(requestOptions)
            .into(imageView);

  }

  /**
   * 加载本地图片
   * @param imageView 图片容器
   * @param file 本地图片
   */
  public static void displayImage(ImageView imageView, File file) {
    // A null file skips the request; a non-null file that cannot be decoded reaches Glide and ends
    // on the ae_place error image.
    if (file == null) return;
    if (imageView == null) return;
    RequestOptions requestOptions = new RequestOptions()
            .placeholder(R.mipmap.ae_place)
            .error(R.mipmap.ae_place);

    Glide.with(imageView.getContext()).load(file).apply(requestOptions)
            .into(imageView);

  }

  /**
   * 加载图片
   * @param imageView 图片容器
   * @param imageUrl 图片地址
   */
  public static void displayImage(ImageView imageView, String imageUrl) {
    if (TextUtils.isEmpty(imageUrl)) return;
    if (imageView == null) return;
    // No size or scale option, so the view's dimensions and its scaleType decide how the result
    // fits.
    RequestOptions requestOptions = new RequestOptions()
            .placeholder(R.mipmap.ae_place)
            .error(R.mipmap.ae_place);

    Glide.with(imageView.getContext()).load(imageUrl).apply(requestOptions)
            .into(imageView);

  }

  /**
   * 加载图片
   * @param imageView 图片容器
   * @param uri uri路径
   * @param requestOptions 请求选项
   */
  public static void displayImage(ImageView imageView, Uri uri, RequestOptions requestOptions) {
    if (uri == null) return;
    if (imageView == null) return;
    // The caller's options are applied unchanged, so placeholder, size and scaling all come from
    // them.
    Glide.with(imageView.getContext()).load(uri).apply(requestOptions)
            .into(imageView);

  }

  /**
   * 加载图片
   * @param imageView 图片容器
   * @param imageUrl 图片地址
   * @param placeholder 占位图
   */
  public static void displayImage(ImageView imageView, String imageUrl, int placeholder) {
    if (TextUtils.isEmpty(imageUrl)) return;
    if (imageView == null) return;
    // Same flow as the URL-only overload, but the caller picks the drawable for both loading and
    // failure, and fitCenter is added.
    RequestOptions requestOptions = new RequestOptions()
            .placeholder(placeholder)
            .error(placeholder)
            .fitCenter();

    Glide.with(imageView.getContext()).load(imageUrl).apply(requestOptions)
            .into(imageView);

  }

  /**
   * 加载图片
   * @param imageView 图片容器
   * @param imageUrl 图片地址
   * @param requestOptions 请求选项
   */
  public static void displayImage(ImageView imageView, String imageUrl, RequestOptions requestOptions) {
    if (TextUtils.isEmpty(imageUrl)) return;
    if (imageView == null) return;

    Glide.with(imageView.getContext()).load(imageUrl).apply(requestOptions)
            .into(imageView);

  }

  /**
   * Accepts any model Glide can load (string, File, Uri, resource id and so on), decodes it at
   * width x height and applies GlideRoundImage with the value 10; a null model or view skips the
   * request.
   */
  public static void displayImage4(ImageView iv, Object module, int width, int height, int placeholderId){
    if(module != null && iv != null){
      RequestOptions options = new RequestOptions()
              .override(width, height)
              .placeholder(placeholderId)
              .error(placeholderId)
              .diskCacheStrategy(DiskCacheStrategy.ALL)
              .transform(new GlideRoundImage(iv.getContext(), 10));

      Glide.with(iv.getContext()).load(module).apply(options).into(iv);
    }
  }

  /**
   * Like displayImage4 but with no size override, a caller-chosen value for GlideRoundImage, and a
   * guard against a null context.
   */
  public static void displayImage5(ImageView iv, Object module, int round, int placeholderId){
    if(module != null && iv != null && iv.getContext() != null){
      RequestOptions options = new RequestOptions()
              .placeholder(placeholderId)
              .error(placeholderId)
              .diskCacheStrategy(DiskCacheStrategy.ALL)
              .transform(new GlideRoundImage(iv.getContext(), round));

      Glide.with(iv.getContext()).load(module).apply(options).into(iv);
    }
  }

  public static void displayImage6(ImageView iv, Object module, int round, int placeholderId){
    if(module != null && iv != null && iv.getContext() != null){
      RequestOptions options = new RequestOptions()
              .placeholder(placeholderId)
              .error(placeholderId)
              .diskCacheStrategy(DiskCacheStrategy.ALL)
              .transform(new GlideRoundImage(iv.getContext(), round));

      // Same options as displayImage5, but the request is scoped to the object from
      // MyApp.getInstance() instead of the view's context, so it follows that object's lifetime
      // rather than the screen holding the view.
      Glide.with(MyApp.getInstance()).load(module).apply(options).into(iv);
    }
  }

  /**
   * No null checks: imageView must be non-null, since getContext() is called on it directly.
   */
  public static void displayImage(ImageView imageView, int resId, int width, int height){
    RequestOptions requestOptions = new RequestOptions()
            .override(width, height)
            .error(R.mipmap.ae_add_res)
            .centerCrop();
    Glide.with(imageView.getContext()).load(resId).apply(requestOptions).into(imageView);
  }

  public static Bitmap getBitmapForGlide(Activity activity, String model, int width, int height){
    return null;
  }

  /**
   * Argument order differs from the other helpers, with the source path first and the target view
   * last; nothing is checked before loading.
   */
  public static void displayImage2(String path, int holderId, int errorID, ImageView picPathIv) {
    RequestOptions options = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(holderId)
            .error(errorID);
    Glide.with(picPathIv.getContext()).load(path).apply(options).into(picPathIv);
  }

    public static void displayImage2(ImageView iv, String module, int width, int height, int placeholderId){
        if(TextUtils.isEmpty(module)) return;
        if(iv == null) return;
    }

    /**
     * Same null and empty guards as displayImage5, with a fixed GlideRoundImage value of 10 and
     * Glide's default disk cache strategy.
     */
    public static void displayImage3(ImageView iv, String module, int width, int height, int placeholderId){
        if(TextUtils.isEmpty(module)) return;
        if(iv == null) return;
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderId)
                .error(placeholderId).transform(new GlideRoundImage(iv.getContext(),10));

        Glide.with(iv.getContext()).load(module).apply(options)
                .into(iv);
    }

  /**
   *
   * @param imageView 图片容器
   * @param resId 资源id
   */
  public static void displayImage(ImageView imageView, int resId){
    // Resource ids are passed to Glide as an int model, so no empty check applies; only the view
    // is guarded.
    if(imageView == null) return;
    RequestOptions requestOptions = new RequestOptions()
        .placeholder(R.mipmap.ae_place)
        .error(R.mipmap.ae_place);

    Glide.with(imageView.getContext()).load(resId).apply(requestOptions).into(imageView);
  }

  /**
   *
   * @param imageView 图片容器
   * @param bitmap Bitmap
   */
  public static void displayImage(ImageView imageView, Bitmap bitmap){
    if(imageView == null) return;
    if(bitmap == null) return;
    // A recycled bitmap is skipped because compress cannot read its pixels.
    if(bitmap.isRecycled()) return;

    // The bitmap is re-encoded as PNG into a byte array that Glide loads as its model, so Glide
    // decodes a new bitmap and never holds the caller's one; the quality value 100 has no effect
    // for lossless PNG.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
    byte[] bitmaps = baos.toByteArray();

    RequestOptions requestOptions = new RequestOptions()
            .placeholder(R.mipmap.ae_place)
            .error(R.mipmap.ae_place);

    Glide.with(imageView.getContext()).load(bitmaps).apply(requestOptions).into(imageView);
  }

  /**
   * 加载图片
   * @param context 上下文
   * @param imageUrl 网络图片地址
   * @param placeholder 占位图资源id
   * @param error 发生未知错误时显示的图片
   * @param target 最终显示图片处
   */
  public static void loadImage(Context context, String imageUrl, int placeholder, int error, ImageView target){
    // The caller supplies the context and so chooses the request's scope; neither imageUrl nor
    // target is checked here.
    RequestOptions requestOptions = new RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .placeholder(placeholder)
        .error(error);

    //图片加载并显示
    Glide.with(context).load(imageUrl).apply(requestOptions).into(target);
  }

  public static void loadImageShowProgress(final Context mContext, final ProgressBar progressBar,
                                           final String imageUrl, final ImageView target) {
    // Only the disk cache is configured: no placeholder or error image, so the progress bar is the
    // only loading indicator.
    final RequestOptions requestOptions = new RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL);

    // Both listener callbacks run once the request ends, so the ProgressInterceptor entry for
    // imageUrl is removed and progressBar hidden whichever way the load finishes.
    Glide.with(mContext).load(imageUrl).apply(requestOptions).listener(new RequestListener<Drawable>() {
      @Override
      public boolean onLoadFailed(GlideException e, Object model, Target<Drawable>
          target, boolean isFirstResource) {
        // Returning false lets Glide still carry out its normal failure handling on the target
        // after the toast is shown.
        ProgressInterceptor.removeListener(imageUrl);
        progressBar.setVisibility(View.GONE);
        ToastUtil.shortToast(mContext.getString(R.string.load_fail));
        return false;
      }

      @Override
      public boolean onResourceReady(Drawable resource, Object model, Target<Drawable>
          target, DataSource dataSource, boolean isFirstResource) {
        // Returning false leaves Glide to set the drawable on the target itself; the listener only
        // does the cleanup.
        ProgressInterceptor.removeListener(imageUrl);
        progressBar.setVisibility(View.GONE);
        return false;
      }
    }).into(target);
  }

  /**
   * 加载图片
   * @param context 上下文
   * @param imageUrl 图片资源id
   * @param placeholder 占位图资源id
   * @param error 发生未知错误时显示的图片
   * @param target 最终显示图片处
   */
  public static void loadImage2(Context context, int imageUrl, int placeholder, int error, ImageView target){
    // The int passed as imageUrl goes to Glide as an Integer model, which Glide loads as a
    // resource id; otherwise this matches loadImage.
    RequestOptions requestOptions = new RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .placeholder(placeholder)
        .error(error);

    //图片加载并显示
    Glide.with(context).load(imageUrl).apply(requestOptions).into(target);
  }

  /**
   * Disk caching only; no placeholder or error drawable is configured.
   */
  public static void loadImageForRes(Context context, int resId, ImageView target){
    RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL);
    Glide.with(context).load(resId).apply(requestOptions).into(target);
  }


  public static void loadLocalImage(Context context, String path, int error, ImageView target){
    RequestOptions requestOptions = new RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .error(error);
    // The path is turned into a file Uri before loading; a null path makes the File constructor
    // throw NullPointerException before Glide is reached.
    File file = new File(path);
    Uri uri = Uri.fromFile(file);
    Glide.with(context).load(uri).apply(requestOptions).into(target);
  }

  public static void loadLocalImageAvatar(Context context, String path, ImageView target){
    // GlideRoundImage gets the value 180 and is built on target's context, while the context
    // argument scopes the request itself; logo_login is shown if the file cannot be loaded.
    RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.mipmap.logo_login)
            .transform(new GlideRoundImage(target.getContext(),180));
    File file = new File(path);
    Uri uri = Uri.fromFile(file);
    Glide.with(context).load(uri).apply(requestOptions).into(target);
  }

  public static void loadThumbnailByVideoPath(Context context, String path, int width, int height, ImageView target){
    // The path goes to Glide as a plain string model; centerCrop with override fills exactly width
    // x height pixels, and both source and result are disk-cached.
    RequestOptions options = new RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .centerCrop()
        .override(width,height);
    Glide.with(context).load(path).apply(options).into(target);
  }

}
