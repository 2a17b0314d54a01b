/*
 * Runs database work one task at a time on a single background thread and delivers each outcome to
 * the main thread. executeDbTask wraps the caller's task in a Runnable that times and logs it. It
 * then posts onSuccess with the result, or onError with the caught exception, through the
 * main-looper Handler. The executor lives in a volatile field: exit shuts it down, and the next
 * executeDbTask that finds it shut down builds a fresh one.
 */
package com.galravex.lib.global

import android.os.Handler
import android.os.Looper
import com.galravex.lib.util.log.GMLogUtils
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * 统一的后台任务执行框架
 */
internal object GlobalThreadPoolManager {

    private const val TAG = "GlobalThreadPoolManager"

    // 创建新的单例线程池的方法
    private fun createSingleDbExecutor(): ExecutorService {
        // One core and one maximum thread over an unbounded queue keep tasks strictly sequential
        // in submission order. Because the queue is unbounded, a submission is rejected only once
        // the executor is shut down.
        val executor = ThreadPoolExecutor(
            1,  // 核心线程数 (Core Size)
            1,  // 最大线程数 (Max Size) - 严格限制为 1
            60L, // 线程存活时间 (Keep Alive Time)
            TimeUnit.SECONDS,
            // 任务队列 (BlockingQueue): 使用无界队列，当任务超过最大线程数时排队
            LinkedBlockingQueue(),
            // 线程工厂 (ThreadFactory): 设置线程名
            object : ThreadFactory {
                // The counter belongs to each executor. After the idle thread times out at 60
                // seconds, the next task starts a new thread with the next number, for example
                // Single-Executor-Thread-2.
                private val threadNumber = AtomicInteger(1)
                override fun newThread(r: Runnable): Thread {
                    return Thread(r, "Single-Executor-Thread-${threadNumber.getAndIncrement()}")
                }
            },
            // 拒绝策略 (RejectedExecutionHandler): 由调用者线程执行
            ThreadPoolExecutor.CallerRunsPolicy()
        )

        // 允许核心线程超时回收
        executor.allowCoreThreadTimeOut(true)

        // 设置拒绝策略，如果任务被拒绝，让调用者线程自己执行，防止崩溃
        executor.setRejectedExecutionHandler { r, _ ->
            GMLogUtils.w(
                TAG,
                "任务被拒绝执行，尝试在调用线程运行"
            )
            // This handler replaces the CallerRunsPolicy passed to the constructor and likewise
            // runs the rejected task on the submitting thread. Its callbacks are still posted to
            // the main thread.
            r.run()
        }
        return executor
    }

    /**
     * Volatile so that a rebuilt executor written by one caller is seen by threads that call
     * executeDbTask afterwards.
     */
    @Volatile
    private var executorDbRef: ExecutorService = createSingleDbExecutor()

    // 主线程 Handler
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 数据库类后台任务
     * @param taskName 任务名称，用于日志区分
     * @param task 要执行的后台任务
     * @param onSuccess 任务成功后的主线程回调（可选）
     * @param onError 任务失败后的主线程回调（可选）
     */
    fun <T> executeDbTask(
        taskName: String = "Unknown",
        task: () -> T,
        onSuccess: ((T) -> Unit)? = null,
        onError: ((Exception) -> Unit)? = null
    ) {

        val wrapperTask = Runnable {
            val threadName = Thread.currentThread().name
            val startTime = System.currentTimeMillis()
            GMLogUtils.d(TAG, "[$threadName] >>> 任务开始 [$taskName]")

            try {
                val result = task()
                val endTime = System.currentTimeMillis()
                GMLogUtils.d(
                    TAG,
                    "[$threadName] <<< 任务完成 [$taskName]，耗时: ${endTime - startTime} ms"
                )

                // 切换回主线程
                onSuccess?.let {
                    mainHandler.post {
                        try {
                            it(result)
                        } catch (e: Exception) {
                            GMLogUtils.e(
                                TAG,
                                "[$threadName] 任务[$taskName] 的主线程回调发生异常:$e"
                            )
                        }
                    }
                }
            } catch (e: Exception) {

                onError?.let {
                    mainHandler.post {
                        try {
                            onError(e)
                        } catch (e: Exception) {
                            GMLogUtils.e(
                                TAG,
                                "[$threadName] 任务[$taskName] 的主线程回调发生异常:$e"
                            )
                        }
                    }
                }
            }
        }


        // 线程异常容错（防止 shutdown 后调用导致崩溃）
        try {    // 提交任务
            var safeExecutor = executorDbRef
            // Example: after exit() the old executor reports isShutdown, so the next call creates
            // a new single-thread executor, stores it in executorDbRef and submits to it.
            if (safeExecutor.isShutdown) {
                GMLogUtils.w(
                    TAG,
                    "检测到线程池已关闭，正在重建..."
                )
                // 线程池死了，重建一个并更新引用
                safeExecutor = createSingleDbExecutor()
                executorDbRef = safeExecutor // 更新引用
            }

            // 提交任务
            safeExecutor.execute(wrapperTask)
        } catch (e: RejectedExecutionException) {
            GMLogUtils.e(
                TAG,
                "任务提交失败: $taskName:$e"
            )
            //  失败回调
            onError?.let { mainHandler.post { it(e) } }
        }
    }

    fun exit() {
        // 关闭单例线程池
        executorDbRef.let {
            it.shutdown()
            try {
                // shutdown lets queued tasks finish. The caller blocks up to 5 seconds waiting,
                // then shutdownNow interrupts the running task and drops any tasks still queued.
                if (!it.awaitTermination(5, TimeUnit.SECONDS)) {
                    it.shutdownNow()
                }
            } catch (e: InterruptedException) {
                it.shutdownNow()
                // 重新中断当前线程，将中断状态传播给调用者
                Thread.currentThread().interrupt()
            }
        }
        GMLogUtils.d(TAG, "executorDbRef 线程池: 关闭")
    }
}
