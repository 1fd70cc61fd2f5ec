/*
 * Holds one process-wide download thread pool, created lazily through the holder-class singleton,
 * with core and maximum size both starting at corePoolSize. corePoolSize is also read elsewhere as
 * the cap on concurrent downloads.
 */
package privavo.com.android.vidlike.download.downloadtool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileDownloadManager {

	/**
	 * 当前同时在下载的文件
	 */
	public static int corePoolSize = 6;

	/**
	 *  用于存放下载文件slot
	 * */
	private static ThreadPoolExecutor threadPool;

	/**
	 * 文件下载队列
	 */
	private static BlockingQueue<Runnable> workQueue;

	private static RejectedExecutionHandler handler; //线程池拒绝队列时执行，丢弃旧的任务进入新的任务

	private static Object sync = new Object();

	public ThreadPoolExecutor getThreadPoolExecutor() {
		return threadPool;
	}

	private FileDownloadManager() {
		handler = new ThreadPoolExecutor.DiscardOldestPolicy();
		workQueue = new LinkedBlockingQueue<Runnable>();
		threadPool = new ThreadPoolExecutor(corePoolSize, corePoolSize, 1,
				TimeUnit.SECONDS, workQueue, handler);
	}

	/**
	 * Before getInstance first runs, this only changes the field, which the constructor then uses
	 * for both pool sizes. Afterwards it also resizes the live pool's core threads and leaves the
	 * maximum as built.
	 */
	public static void setCorePoolSize(int corePoolSize) {
		FileDownloadManager.corePoolSize = corePoolSize;
		if(threadPool != null){
			threadPool.setCorePoolSize(corePoolSize);
		}
	}

	private static class SingleOnHolder {
		private static final FileDownloadManager INSTANCE = new FileDownloadManager();
	}

	public static FileDownloadManager getInstance() {
		return SingleOnHolder.INSTANCE;
	}

}
