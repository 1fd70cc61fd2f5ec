/*
 * Shows the reversed videos stored under the reverse folder and lets the user delete some of them.
 * An AsyncTask reads them from the media store, newest first, and refreshVideoData either shows
 * the empty view or fills the list. Delete mode swaps the title bar for the delete bar, and the
 * back key, cancel icon and select-all icon act on the check flags held in mVideoList's entries.
 * Confirmed deletion runs on a worker thread, which sends message 0 to mHandler with the deleted
 * entries. The main thread then removes them from the list and leaves delete mode. mHandler is
 * also registered with the base activity, and message 1 closes the screen, first reopening the
 * main screen when the activity was started with "from" 1.
 */
package privavo.com.android.vidlike.activity.ae;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.activity.BaseActivity;
import privavo.com.android.vidlike.adapter.MyReverseRecyclerListAdapter;
import privavo.com.android.vidlike.common.singleton.MediaScannerManager;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.utils.DensityUtil;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.Globals;
import privavo.com.android.vidlike.utils.ImageLoader;
import privavo.com.android.vidlike.utils.LoadMediaDataUtils;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.UmengEvent;
import privavo.com.android.vidlike.view.RecyclerViewLayoutManager;
import privavo.com.android.vidlike.view.SpaceItemDecoration;
import privavo.com.android.vidlike.view.dialog.DialogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import oversea.com.android.app.core.log.LogPool;

public class AEMyReverseVideoActivity extends BaseActivity implements View.OnClickListener {
	private static String TAG = "OverSeaLog_AEMyReverseVideoActivity";

	private RecyclerView mRecyclerView;
	private List<FileInfoEntity> mVideoList;
	private MyReverseRecyclerListAdapter mAdapter;
	private RelativeLayout ll_video_no_data;
	private ProgressBar pb_loading_prgbar;

	private RelativeLayout rl_delete;
	private LinearLayout ll_title_bar;
	private ImageView iv_left_de_cancel, iv_de_all_sel, iv_delete_sel;
	/**
	 * Tracks the select-all toggle; selAllStatus flips it after applying its negation to every
	 * entry.
	 */
	private boolean isSelAll;
	private Dialog deleteDialog;
	private ImageView image_empty;
	/**
	 * Launch source read from the "from" extra; the value 1 enables the rating prompt and the
	 * return to the main screen on message 1.
	 */
	private int from;


	boolean hasMediaFile = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_reverse_video);
		this.setTitleMiddle(getString(R.string.text_reverse_project));
		setHandler(mHandler);
		initView();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.iv_left_de_cancel:
				cancelSelStatus();
				break;
			case R.id.iv_de_all_sel:
				selAllStatus();
				break;
			case R.id.iv_delete_sel:
				deleteConfirmDialog();
				break;
			case R.id.image_goto:
				// The event is posted before the main screen is started, so subscribers already
				// running can react before this activity finishes.
				EventBus.getDefault().post("empty_reverse_video_jump");
				startActivity(new Intent(AEMyReverseVideoActivity.this, AppMainActivity.class));
				UmengEvent.event(getApplicationContext(), "VD_160", "type", "文件视频列表");
				AEMyReverseVideoActivity.this.finish();
				break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			// While the delete bar is showing, back only leaves delete mode and consumes the key
			// instead of closing the screen.
			if (rl_delete.getVisibility() == View.VISIBLE) {
				cancelSelStatus();
				return true;
			}

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the task stops onPostExecute from running later against views that belong to
		// a destroyed activity.
		if (myReVideoTask != null) {
			myReVideoTask.cancel(true);
			myReVideoTask = null;
		}

		if (mAdapter != null) {
			mAdapter.onDestroy();
			mAdapter = null;
		}
	}

	private void initView() {
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_video);
		pb_loading_prgbar = (ProgressBar) findViewById(R.id.pb_loading_prgbar);
		pb_loading_prgbar.setVisibility(View.VISIBLE);
		ll_video_no_data = (RelativeLayout) findViewById(R.id.ll_video_no_data);

		rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
		ll_title_bar = (LinearLayout) findViewById(R.id.ll_title_bar);
		iv_left_de_cancel = (ImageView) findViewById(R.id.iv_left_de_cancel);
		iv_de_all_sel = (ImageView) findViewById(R.id.iv_de_all_sel);
		iv_delete_sel = (ImageView) findViewById(R.id.iv_delete_sel);
		image_empty = (ImageView) findViewById(R.id.image_empty);

		iv_left_de_cancel.setOnClickListener(this);
		iv_de_all_sel.setOnClickListener(this);
		iv_delete_sel.setOnClickListener(this);
		findViewById(R.id.image_goto).setOnClickListener(this);

		// Loading starts only after every view is bound, because onPostExecute writes to the
		// progress bar, empty view and list.
		initData();

		PrefUtil.cleanReverseVideoNumber();
		from = this.getIntent().getIntExtra("from", 0);
		if (from == 1) {
			DialogManager.getInstance().needGpScore(this);
		}
		ImageLoader.loadImageForRes(this, R.mipmap.reverser_empty_icon, image_empty);
		hasMediaFile = LoadMediaDataUtils.loadMediaStoreCount(getApplicationContext(), Globals.VIDLIKE_DOWNLOAD_VIDEO,2);
	}

	private MyReVideoTask myReVideoTask;

	private void initData() {
		myReVideoTask = new MyReVideoTask();
		myReVideoTask.execute();
	}

	private void refreshVideoData(List<FileInfoEntity> videoList) {
		LogPool.d(TAG, "refreshVideoData:" + videoList.size());
		mVideoList = videoList;
		pb_loading_prgbar.setVisibility(View.GONE);
		// An empty result, including the one returned without the storage permission, shows only
		// the empty view and leaves any existing adapter untouched.
		if (mVideoList.isEmpty()) {
			ll_video_no_data.setVisibility(View.VISIBLE);

		} else {
			ll_video_no_data.setVisibility(View.GONE);

			// The layout manager, spacing decoration and adapter are set up only on the first
			// non-empty load, so later refreshes do not stack a second 10dp decoration.
			if (mAdapter == null) {

				mAdapter = new MyReverseRecyclerListAdapter(this, mVideoList);

				mRecyclerView.setLayoutManager(new RecyclerViewLayoutManager(mRecyclerView.getContext(), LinearLayout.VERTICAL, false));

				mRecyclerView.addItemDecoration(new SpaceItemDecoration(
						0, DensityUtil.dp2px(this, 10), true));

				mRecyclerView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Public, unlike hideViewDelete, so it can be called from outside this class to enter delete
	 * mode.
	 */
	public void showViewDelete() {
		ll_title_bar.setVisibility(View.GONE);
		rl_delete.setVisibility(View.VISIBLE);
	}

	private void hideViewDelete() {
		ll_title_bar.setVisibility(View.VISIBLE);
		rl_delete.setVisibility(View.GONE);
	}

	private void cancelSelStatus() {
		hideViewDelete();
		// When check boxes are showing, every flag is cleared so no stale selection carries into
		// the next delete session.
		if (mAdapter.isCheckShow()) {
			for (FileInfoEntity info : mVideoList) {
				info.setCheckStatus(false);
			}
			mAdapter.setCheckShow(false);
			mAdapter.notifyDataSetChanged();
		}
	}


	private void selAllStatus() {
		// Example: with isSelAll false, every entry is set checked, isSelAll becomes true, and the
		// icon switches to d_sel_none so the next tap clears everything.
		for (FileInfoEntity media : mVideoList) {
			media.setCheckStatus(!isSelAll);
		}
		mAdapter.notifyDataSetChanged();
		isSelAll = !isSelAll;
		if (!isSelAll) {
			iv_de_all_sel.setImageResource(R.drawable.d_sel_all);

		} else {
			iv_de_all_sel.setImageResource(R.drawable.d_sel_none);

		}

	}

	private void deleteSelVideo() {
		// The checked entries are gathered on the main thread before the worker starts, so the
		// worker never iterates mVideoList itself.
		final List<FileInfoEntity> delList = new ArrayList<>();
		for (FileInfoEntity info : mVideoList) {
			if (info.isCheckStatus()) {
				delList.add(info);
			}
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> deleteSuccessList = new ArrayList<>();
				// delete file
				for (FileInfoEntity info : delList) {
					// Every entry with a non-empty path is counted once deleteFile has been
					// called; entries without a path are skipped but are still sent back for
					// removal.
					if (!TextUtils.isEmpty(info.getFilePath())) {
						FileUtil.deleteFile(info.getFilePath());
						deleteSuccessList.add(info.getFilePath());

					}
				}
				// The list goes through the handler so that mVideoList and the views are changed
				// only on the main thread.
				Message msg = mHandler.obtainMessage(0);
				msg.obj = delList;
				mHandler.sendMessage(msg);
				// The media scanner is given the deleted paths so media store entries for them can
				// be refreshed.
				MediaScannerManager.getInstance().mediaScanner(null, deleteSuccessList);

				int deleteNum = deleteSuccessList.size();
				if (deleteNum > 0) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("delect_count", deleteNum + "");
					UmengEvent.event(getApplicationContext(), "VD_030", map);
				}
			}
		}).start();

	}


	private void deleteSeccess() {
		ToastUtil.shortToast(getString(R.string.de_delete_success));
		hideViewDelete();
		if (mAdapter.isCheckShow()) {
			mAdapter.setCheckShow(false);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Created during field initialization, so it is bound to the main looper, which lets the
	 * worker thread post to it safely.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
				case 0:
					List<FileInfoEntity> list = (List<FileInfoEntity>) msg.obj;
					if (list != null) {
						for (FileInfoEntity info : list) {
							// Removal uses the same object references that were collected from
							// mVideoList, so each deleted entry is matched directly.
							mVideoList.remove(info);
						}
						refreshVideoData(mVideoList);
					}
					// Runs even when the list is null, so delete mode is always left after a
					// deletion message.
					deleteSeccess();

					break;
				case 1:
					if (AEMyReverseVideoActivity.this.from == 1) {
						EventBus.getDefault().post("show_video_tab_view");
						AEMyReverseVideoActivity.this.startActivity(new Intent(AEMyReverseVideoActivity.this, AppMainActivity.class));
					}
					AEMyReverseVideoActivity.this.finish();
					break;
			}
			return false;
		}
	});

	public void deleteConfirmDialog() {

		// The dialog is built once and then reused, so the second and later deletions only show it
		// again.
		if (deleteDialog != null) {
			deleteDialog.show();
			return;
		}

		deleteDialog = new Dialog(AEMyReverseVideoActivity.this);
		View inflate = getLayoutInflater().inflate(R.layout.dialog_confirm, null);
		Button bt_cancle = (Button) inflate.findViewById(R.id.bt_d_cancel);
		Button bt_ok = (Button) inflate.findViewById(R.id.bt_d_ok);
		TextView tv_title = (TextView) inflate.findViewById(R.id.tv_dialog_title);

		tv_title.setText(getString(R.string.de_delete_confirm));

		bt_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});

		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion starts before the dialog is dismissed; the worker's result arrives
				// later through mHandler.
				deleteSelVideo();
				deleteDialog.dismiss();
			}
		});

		deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		deleteDialog.setContentView(inflate);
		deleteDialog.show();
	}

	private class MyReVideoTask extends AsyncTask<String, Integer, List<FileInfoEntity>> {

		@Override
		protected void onPreExecute() {
			LogPool.d(TAG, "Video onPreExecute() called");
		}

		@Override
		protected List<FileInfoEntity> doInBackground(String... params) {
			List<FileInfoEntity> videoList = new ArrayList<>();
			try {
				// Without the stored write-storage permission flag, the task returns an empty list
				// and the screen shows the empty view.
				boolean hasWriteStorage = PrefUtil.getBoolean(getApplicationContext(), PrefUtil.KEY_PERMISSION_WRITE_STORAGE);
				if (!hasWriteStorage) {
					return videoList;
				}
				LoadMediaDataUtils.loadMediaStoreVideo(getApplicationContext(), videoList, Globals.VIDLIKE_REVERSE_PATH);

				// Sorts by date added, newest first. Example: 200 compared with 100 returns -1, so
				// the entry added at 200 is placed first, and equal dates keep their order.
				Collections.sort(videoList, new Comparator<FileInfoEntity>() {
					@Override
					public int compare(FileInfoEntity o1, FileInfoEntity o2) {
						if (o1.getDateAdded() > o2.getDateAdded()) {
							return -1;
						} else if (o1.getDateAdded() < o2.getDateAdded()) {
							return 1;
						} else {
							return 0;
						}
					}
				});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception during loading or sorting still returns whatever entries were
			// collected up to that point.
			return videoList;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			LogPool.d(TAG, "onProgressUpdate(Progress... progresses) called");
		}

		@Override
		protected void onPostExecute(List<FileInfoEntity> fileInfoEntityList) {
			LogPool.d(TAG, "Video onPostExecute(Result result) called");
			refreshVideoData(fileInfoEntityList);
		}

		@Override
		protected void onCancelled() {
			LogPool.d(TAG, "onCancelled() called");
		}
	}

}
