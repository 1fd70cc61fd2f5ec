/*
 * Process-wide executor singleton, created lazily on the first getInstance call through a holder
 * class, that runs submitted Runnables on a ThreadPoolExecutor.
 */
package oversea.com.android.app.core.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

    private int corePoolSize = 3;
    private int maximumPoolSize = corePoolSize * 2 - 1;
    private long keepAliveTime = 60;
    private ThreadPoolExecutor threadPoolExecutor;

    private static class SingleOnHolder{
        private static final ThreadPool INSTANCE = new ThreadPool();
    }

    public static ThreadPool getInstance() {
        return SingleOnHolder.INSTANCE;
    }

    /**
     * Because the LinkedBlockingQueue is unbounded, ThreadPoolExecutor queues tasks once 3 core
     * threads exist and does not start extra threads up to maximumPoolSize (5).
     */
    public ThreadPool() {
        // 核心线程3个，最多5个，非核心线程闲置60秒后回收，任务队列无界
        threadPoolExecutor = new ThreadPoolExecutor(corePoolSize,maximumPoolSize,keepAliveTime,
                TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory());

    }

    public void execute(Runnable runnable){
        threadPoolExecutor.execute(runnable);
    }
}
