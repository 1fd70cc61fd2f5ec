/*
 * Binds each video entity into a list row and wires three row actions: tapping the row opens the
 * content URL in a web view, the share button builds a short link and opens a text share chooser,
 * and the download icon queues a 480p MP4 download. Sharing converts the Firebase Dynamic Links
 * callback into an RxJava Observable, so the link is built on an io thread and the chooser opens
 * on the main thread. The single shared subscription field lets a new share tap cancel a pending
 * one. Views and durations are turned into display strings by two private formatters.
 */
package privavo.com.android.vidlike.fragment.celltick.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.libthirdsdk.utils.WebViewActivity;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.ShowLocalVideoDetailsActivity;
import privavo.com.android.vidlike.activity.download.DownloadActivity;
import privavo.com.android.vidlike.download.MyDownloadManager;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.entity.celltick.CTVideoEntity;
import privavo.com.android.vidlike.entity.celltick.videoFileMP4;
import privavo.com.android.vidlike.greendao.bean.FileDownloadData;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.UmengEvent;
import privavo.com.android.vidlike.utils.Utils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class CTVideoAdapter extends BaseQuickAdapter<CTVideoEntity, BaseViewHolder> {

    public static final String TAG = "CTVideoAdapter";
    /**
     * Supplied by the fragment that builds this adapter; read only by playVideo, which pulls the
     * local video list from it.
     */
    private CTVideoLogic mLogic;

    public CTVideoAdapter(ArrayList<CTVideoEntity> data, CTVideoLogic logic) {
        super(R.layout.list_item_find_video, data);
        this.mLogic = logic;
    }

    /**
     * Runs for every row bind, so each listener below is replaced on rebind and captures the item
     * currently shown in that row.
     */
    @Override
    protected void convert(BaseViewHolder helper, final CTVideoEntity item) {

        View view = helper.getView(R.id.list_item_btn);
        String thumbnail = item.getThumbnail();

        TextView tvViews = helper.getView(R.id.tv_views);
        tvViews.setText(formatViewsNumber(item.getTotalViews()));

        TextView tvTitle = helper.getView(R.id.tv_title);
        tvTitle.setText(item.getTitle());

        TextView tvSource = helper.getView(R.id.tv_source);
        tvSource.setText(item.getContentSourceDisplay());

        ImageView ivSource = helper.getView(R.id.iv_source);
        String logoUri = item.getContentSourceLogo();
        // An empty or null logo hides the icon instead of leaving a recycled row's previous logo
        // visible.
        if (TextUtils.isEmpty(logoUri)) {
            ivSource.setVisibility(View.GONE);
        } else {
            ivSource.setVisibility(View.VISIBLE);
            Glide.with(helper.itemView.getContext()).load(logoUri).into(ivSource);
        }

        TextView tvLength = helper.getView(R.id.tv_length);
        tvLength.setText(formatTime(item.getLength()));

        helper.getView(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String title = item.getTitle();
                final String summary = item.getSummary();
                final String url = item.getContentURL();
                // Disposing the earlier share means only the latest tap can open a chooser when
                // link creation is slow.
                if (subscribe != null) {
                    subscribe.dispose();
                }

                // The short-link work subscribes on io, while the result is observed on the main
                // thread, where starting an activity is allowed.
                subscribe = getShortUrlObservable(v, url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String shortUrl) throws Exception {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        String text = title + "\n" + summary;
                        // Text longer than 60 characters is cut to its first 59; a 70-character
                        // title plus summary becomes 59 characters followed by a newline and the
                        // link.
                        if (text.length() > 60) {
                            text = text.substring(0, 59);
                        }
                        sendIntent.putExtra(Intent.EXTRA_TEXT, text + "\n" + shortUrl);
                        // NEW_TASK lets startActivity work even when the view's context is not an
                        // activity.
                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        v.getContext().startActivity(Intent.createChooser(sendIntent, v.getContext().getString(R.string.str_share)));

                        UmengEvent.event(v.getContext(), "VD_201");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // When short-link creation fails, the same share text is sent with the
                        // original long content URL, so sharing still works.
                        Logger.e(TAG, "accept: 获取短连接失败" + throwable.toString());
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        String text = title + "\n" + summary;
                        if (text.length() > 60) {
                            text = text.substring(0, 59);
                        }
                        sendIntent.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);
                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        v.getContext().startActivity(Intent.createChooser(sendIntent, v.getContext().getString(R.string.str_share)));
                        UmengEvent.event(v.getContext(), "VD_201");
                    }
                });
            }
        });

        // 设置视频背景
        ImageView ivBg = helper.getView(R.id.iv_bg);
        Glide.with(helper.itemView.getContext()).load(thumbnail).into(ivBg);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored style string is appended directly to the content URL before it is
                // opened in the web view.
                String style = PrefUtil.getFindVideoStyle();
                String url = item.getContentURL() + style;
                Logger.d("OverSeaLog_", "=====video url:" + url);
                WebViewActivity.startWebViewActivity(v.getContext(), null, url);
                UmengEvent.event(v.getContext(), "VD_200");
            }
        });
        ImageView ivDownload = helper.getView(R.id.iv_down_load);
        // The icon reflects the entity's state at bind time; the fragment re-binds a row through
        // setData when a download finishes.
        if (item.isDownloaded()) {
            ivDownload.setImageResource(R.drawable.icon_find_download_over);
        } else {
            ivDownload.setImageResource(R.drawable.icon_find_download);
        }
        ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Both the MP4 holder and its 480p URL must be present; otherwise the tap does
                // nothing, and no state changes.
                videoFileMP4 videoFileMP4 = item.getVideoFileMP4();
                if (videoFileMP4 == null) {
                    return;
                }
                String videoFile = videoFileMP4.getVideoFile480();
                if (TextUtils.isEmpty(videoFile)) {
                    return;
                }
                // A download already in progress sends the user to the download screen instead of
                // queuing a duplicate.
                if (item.isDownloading()) {
                    v.getContext().startActivity(new Intent(v.getContext(), DownloadActivity.class));
                    return;
                }
                if (item.isDownloaded()) {
                    ToastUtil.shortToast("Downloaded");
                    return;
                }
                // Only the initial state moves to downloading here; the entity is changed in
                // memory without re-binding the row.
                if (item.isDownloadInit()) {
                    item.setStateDownload(CTVideoEntity.STATE_DOWNLOAD_ING);
                }
                // Each request gets a random id, and its file name is the title plus .mp4, the
                // same title later matched by substring to detect downloaded files.
                FileDownloadData downloadData = new FileDownloadData();
                downloadData.setId(Utils.getRandomId() + "");
                downloadData.setDownloadURL(videoFile);
                downloadData.setDownloadFileName(item.getTitle() + ".mp4");
                downloadData.setFileSuffix("mp4");
                downloadData.setFileType(2);
                MyDownloadManager.getInstance().ListBeanClick(downloadData);

            }
        });


    }

    /**
     * Counts below 9999 and counts of 99999 or more are shown as plain numbers; only the range
     * between is shown in units of ten thousand with a w suffix.
     */
    private String formatViewsNumber(long views) {

        if (views < 9999) {
            return String.valueOf(views);

        } else if (views < 99999) {
            // Rounds to two decimals: 12345 gives 1.2345, times 100 is 123.45, rounds to 123,
            // divided by 100 is 1.23, shown as "1.23w".
            double dviews = (double) views;
            return String.valueOf((double) Math.round(dviews / 10000 * 100) / 100 + "w");
        } else {
            return String.valueOf(views);
        }

    }

    /**
     * Takes milliseconds and returns mm:ss with two-digit padding; under one minute, 5000 gives
     * "00:05".
     */
    private String formatTime(long time) {
        if (time < 60 * 1000) {
            long l = time / 1000;
            return String.valueOf(l < 10 ? "00:0" + l : "00:" + l);
        }
        // Minutes are not wrapped into hours: 75000 gives 1 minute and 15 seconds, "01:15", and
        // 3600000 gives "60:00".
        long m = time / (60 * 1000);
        long s = (time - m * 60 * 1000) / 1000;
        return String.valueOf((m < 10 ? "0" + m : m) + ":" + (s < 10 ? "0" + s : s));

    }


    /**
     * Passes the logic's whole local video list plus the clicked position as a string extra; an
     * empty list opens nothing.
     */
    private void playVideo(FileInfoEntity fileInfoEntity, int position) {
        ArrayList<FileInfoEntity> localVideoData = mLogic.getLocalVideoData();
        if (localVideoData.isEmpty()) {
            return;
        }

        Intent intent = new Intent(mContext, ShowLocalVideoDetailsActivity.class);
        intent.putParcelableArrayListExtra("localVideoList", localVideoData);
        intent.putExtra("currentClickPosition", "" + position);//当前视频位置
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    /**
     * The pending share subscription, shared by all rows and replaced on each share tap.
     */
    private Disposable subscribe;


    /**
     * 获取短连接的任务
     */
    private Observable<String> getShortUrlObservable(final View v, final String url) {
        // Emits exactly one short URL and then completes, or emits the error; the work starts only
        // when the share handler subscribes.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                shortUrl(v, url, new Consumer<String>() {
                    @Override
                    public void accept(String shortUrl) throws Exception {
                        emitter.onNext(shortUrl);
                        emitter.onComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        emitter.onError(throwable);
                    }
                });
            }

        });
    }


    /**
     * Requests a short dynamic link for the long link and reports back through exactly one of the
     * two consumers.
     */
    private void shortUrl(View v, String longLink, final Consumer<String> result, final Consumer<Throwable> throwableConsumer) {
        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse(longLink))
                .setDomainUriPrefix("https://links.example")
                .buildShortDynamicLink()
                .addOnCompleteListener((Activity) v.getContext(), new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        // On success the short link goes to the result consumer; the preview link
                        // is only logged.
                        if (task.isSuccessful()) {
                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            Uri flowchartLink = task.getResult().getPreviewLink();
                            // Exceptions thrown by the consumer are caught and printed, so they do
                            // not escape the Task completion callback.
                            try {
                                result.accept(shortLink.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.d(TAG, "onComplete: shortLink: " + shortLink + " flowchartLink: " + flowchartLink);
                        } else {
                            // The task's exception is handed on unchanged, which makes the
                            // Observable error and triggers the long-URL fallback.
                            Exception error = task.getException();
                            try {
                                throwableConsumer.accept(error);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.e(TAG, "onComplete: Error: " + error);
                        }
                    }
                });
    }


}
