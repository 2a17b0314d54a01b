package com.galravex.lib.global

import android.os.Handler
import android.os.Looper
import com.galravex.lib.util.log.GMLogUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * 全局单一 Tick 定时器管理
 */
internal object GlobalTimerManager {

    const val TAG = "GlobalTimerManager"

    // 使用 volatile 保证多线程可见性 (ticker 线程写, Worker 读)
    @Volatile
    private var currentTick = 0L

    // 延迟初始化，守护线程
    private var scheduler: ScheduledExecutorService? = null

    // 主线程 Handler
    // 0ms 延迟，先到先执行（标准队列行为）
    private val mainHandler = Handler(Looper.getMainLooper())

    // 1 秒时钟的句柄，用于停止 Ticker
    private var scheduledFuture: ScheduledFuture<*>? = null

    // 任务队列：按 targetTick 排序（最小堆）
    private val taskQueue = PriorityBlockingQueue<Task>()

    // 记录 taskTag 防止重复添加
    private val taskMap = ConcurrentHashMap<String, Task>()

    /**
     * 任务数据类
     * - taskTag: 任务唯一标识
     * - targetTick: 绝对执行 Tick（currentTick + delay）
     *  period: 周期（秒）。null 表示一次性任务，非 null 代表循环任务及间隔秒数，以确保单位一致
     *  isCancelled: volatile 保证可见性，外部取消时立即生效
     * - action: 要执行的任务逻辑
     */
    private data class Task(
        val taskTag: String,
        val targetTick: Long,
        val period: Long? = null,
        val action: () -> Unit
    ) : Comparable<Task> {
        @Volatile var isCancelled = false

        // Orders by targetTick only; tasks with equal ticks come out of the queue in no fixed
        // order.
        override fun compareTo(other: Task): Int = this.targetTick.compareTo(other.targetTick)
    }

// --- 公开 API ---

    /**
     * 添加一次性延迟任务（延迟 delaySec 秒后执行一次，对应 Tick 时间轴）。
     * @param taskTag 任务唯一标识，用于防重和取消。
     * @param delaySec 延迟秒数（Tick 数量，非墙钟）。
     * @param action 执行逻辑（固定在主线程）。
     */
    fun addTimeTask(taskTag: String, delaySec: Long, action: () -> Unit) {
        // The target is absolute: with currentTick 10 and delaySec 3, the task runs on tick 13. A
        // delay of 0 or less runs on the next tick.
        val newTask = Task(taskTag, currentTick + delaySec, null, action)
        registerTask(newTask)
    }

    /**
     * 添加循环任务（首次在 delaySec 秒后执行，随后每 periodSec 秒一次）。
     * @param taskTag 任务唯一标识。
     * @param delaySec 首次延迟秒数。
     * @param periodSec 循环间隔秒数（Tick 数量）。
     * @param action 执行逻辑。
     */
    fun addPeriodicTask(
        taskTag: String,
        delaySec: Long,
        periodSec: Long,
        action: () -> Unit
    ) {
        val task =
            Task(taskTag, currentTick + delaySec, periodSec, action)
        registerTask(task)
    }

    /**
     * 取消任务（线程安全，无锁）。
     * @param taskTag 任务标识。
     */
    fun cancelTask(taskTag: String) {
        // 从 Map 中移除，如果存在则标记为已取消
        taskMap.remove(taskTag)?.let {
            it.isCancelled = true // 标记为取消后，不会再执行回调
            GMLogUtils.sdkLog("GlobalTimerManager 取消任务: $taskTag")
        }
        // 只有当所有任务都取消时，才停止 Ticker
        synchronized(this) { if (taskMap.isEmpty()) stopTicker() }
    }

    /**
     * 确定该任务是否正在被调度
     * @param taskTag 任务定时任务的标识
     */
    fun isTaskScheduled(taskTag: String): Boolean {
        return taskMap.containsKey(taskTag)
    }

    /**
     * 退出清理（释放 scheduler、队列和 Handler）。
     */
    fun exit() {
        stopTicker()
        scheduler?.shutdown()
        scheduler = null
        taskQueue.clear()
        taskMap.clear()
        currentTick = 0L
        mainHandler.removeCallbacksAndMessages(null)
        GMLogUtils.sdkLog("GlobalTimerManager 已销毁")
    }

// --- 内部核心逻辑 ---
    /**
     * 初始化调度器（懒加载）。
     */
    private fun initScheduler() {
        if (scheduler == null || scheduler?.isShutdown == true) {
            scheduler = Executors.newSingleThreadScheduledExecutor { r ->
                Thread(r, "GlobalTimerManager").apply { isDaemon = true }
            }
        }
    }

    /**
     * 注册任务（从 addXxx 调用）。失败时仅日志，无异常。
     */
    private fun registerTask(task: Task) {
        // 防重：如果 Key 已存在则忽略
        if (taskMap.putIfAbsent(task.taskTag, task) == null) {
            taskQueue.offer(task)
            GMLogUtils.sdkLog("GlobalTimerManager 注册任务: ${task.taskTag}, 周期: ${task.period}s")
            startTicker()
        } else {
            GMLogUtils.w(
                TAG,
                "任务 [${task.taskTag}] 已存在"
            )
        }
    }

    /**
     * 启动 Ticker（如果未运行）。调度失败时日志。
     */
    @Synchronized
    private fun startTicker() {
        initScheduler()
        // The last check is true whenever the scheduler is null or shut down, so a new schedule is
        // tried.
        if (scheduledFuture == null || scheduledFuture?.isCancelled == true || scheduler?.isShutdown != false) {
            try {
                // 启动 1 秒间隔的时间轴
                // 参数 0, 1, SECONDS 保证了标准的 1秒固定速率，不会因为执行耗时而导致时间计算偏差
                scheduledFuture = scheduler?.scheduleAtFixedRate(
                    { tick() },
                    0,
                    1,
                    TimeUnit.SECONDS
                )
            } catch (e: RejectedExecutionException) {
                GMLogUtils.e(
                    TAG,
                    "定时器启动失败: ${e.message}"
                )
            }
        }
    }

    /**
     * 停止 Ticker（无任务时）。
     * 不设置 scheduler=null，保留以支持重启。
     */
    @Synchronized
    private fun stopTicker() {
        scheduledFuture?.cancel(false)
        scheduledFuture = null
    }

    // 这是一个稳定的、低耗的 1s 循环（runs on worker thread）
    private fun tick() {
        try {
            // Only this scheduler thread writes currentTick; volatile makes the value visible to
            // the main thread in handleTaskCompletion.
            currentTick++
            while (taskQueue.isNotEmpty()) {
                val task = taskQueue.peek()
                // 如果时间未到，或者队列头部是 null，退出本次 Tick
                if (task == null || task.targetTick > currentTick) break

                // 弹出任务
                taskQueue.poll()

                if (!task.isCancelled) {
                    // 只要执行，就提交到主线程。
                    // 并在主线程任务结束后，根据需求决定是否复位（重新 offer 到队列）。
                    // 这样即使是慢任务，也会排队执行，绝不会因为循环的 Task 已经还在队列里而漏跑。
                    mainHandler.post {
                        try {
                            // Checked again because cancelTask can run between posting and running
                            // this block.
                            if (task.isCancelled) return@post
                            task.action.invoke()
                        } catch (e: Throwable) {
                            GMLogUtils.e(
                                TAG,
                                "Task execution error: ${task.taskTag}--$e"
                            )
                        } finally {
                            // 处理完成后的复位/清理逻辑
                            handleTaskCompletion(task)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            GMLogUtils.e(TAG, "Tick error:$e")
        }
    }

    /**
     * 任务执行完成后的处理（主线程调用）。
     * - 周期任务：复位并重新入队，保留注册；一次性任务：移除并清理。
     * - 注意：如果在 action 执行期间任务被 cancel，这里会拦截复位
     */
    private fun handleTaskCompletion(task: Task) {
        if (task.isCancelled) {
            return
        }
        if (task.period != null) {
            // 1. 下一次目标时间 = 当前 Tick + 间隔。
            val nextTargetTick = currentTick + task.period

            val nextTask = task.copy(targetTick = nextTargetTick)

            // 2. 【关键】更新 Map，防止旧对象残留导致 isTaskScheduled 误判
            if (taskMap.replace(nextTask.taskTag, task, nextTask)) {
                // 3. 重新入队
                taskQueue.offer(nextTask)
            }
        } else {
            // 彻底完成，清理 Map
            taskMap.remove(task.taskTag)
        }
        // 检查是否所有任务都取消
        synchronized(this) {
            if (taskMap.isEmpty()) {
                stopTicker()
            }
        }
    }
}
