package com.garmin.health

import java.util.PriorityQueue
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Runs one block at a time. Waiting blocks start highest priority first, and earliest created
 * first when priorities are equal.
 */
internal class OperationQueue2 {
    private val queue = PriorityQueue<PriorityTask>()

    // Top level job, all tasks will run under this job but using
    // the implementation of supervisor job allows for failures from tasks
    // to be separate.
    private val job = SupervisorJob()

    // The task that is currently allowed to run
    private var currentTask: PriorityTask? = null

    companion object {
        const val DEFAULT_PRIORITY = 0
    }

    /**
     * Executes the given suspend function with a default priority of 0 and returns
     * the result of the executed function.
     *
     * @param <T> the type of the result returned by the supplied function
     * @param block the suspend function to be executed
     * @return the result of the suspend function execution
     */
    suspend fun <T> execute(block: suspend () -> T): T {
        return executeWithPriority(0, block)
    }

    /**
     * Executes a block of code with the specified priority.
     *
     * This function ensures that tasks with higher priority are executed before those with lower priority.
     * If the specified task is not the current task, it will be queued. Once the task is finished, it will check
     * for another task by retrieving the highest priority task from the queue.
     *
     * @param priority The priority level of the task. Higher values indicate higher priority.
     * @param block The block of code to execute.
     * @return The result of the executed block of code.
     */
    suspend fun <T> executeWithPriority(priority: Int, block: suspend () -> T) : T {

        // Create a new task
        val task = PriorityTask(priority, job)

        synchronized(queue){

            // A null currentTask means no block is running, so this task is released at once
            // instead of queued.
            if(currentTask == null){
                // Queue is empty so we can set this task as the current task
                // and complete it immediately
                currentTask = task
                task.complete(Unit)
            }else{
                // There is an existing currentTask so we will just add this task
                // to the queue
                queue.add(task)
            }
        }

        return try{
            coroutineScope {
                // Suspends until the finishing task completes this one. If the caller is cancelled
                // here, the finally block drops the task from the queue.
                task.await()

                // Now that it is this task's turn we can execute the suspend function
                withContext(job) {
                    block()
                }

            }
        }finally {
            var taskToStart: PriorityTask? = null
            synchronized(queue){
                // If the current task is not the task we created, we want to remove it from
                // the queue.
                if(currentTask != task){
                    queue.remove(task)
                    return@synchronized
                }

                // Check if there is another task in the queue
                val nextTask = queue.poll()

                // If there is another task, we will set it as the current task
                // and complete it immediately
                currentTask = nextTask
                taskToStart = nextTask
            }

            // Completed outside the lock, so the next caller does not resume while the queue
            // monitor is held.
            taskToStart?.complete(Unit)
        }
    }


    /**
     * Each deferred is a child of job, so cancelling job in close also cancels every waiting task.
     */
    private class PriorityTask(private val priority: Int, parent: Job) : CompletableDeferred<Unit> by CompletableDeferred(parent), Comparable<PriorityTask> {
        // A count, not the clock: tasks made in the same millisecond tied, and the queue mixed them up.
        private val createdAt = created.incrementAndGet()

        override fun compareTo(other: PriorityTask): Int {
            return if(priority == other.priority){
                // Ties never return 0. For example, of two priority-0 tasks, the 100th and the 105th
                // created, the 100th runs first.
                if(createdAt < other.createdAt) -1 else 1
            }else{
                // PriorityQueue polls the smallest element, so -1 puts the higher priority first;
                // priority 5 runs before 0.
                if(priority > other.priority) -1 else 1
            }
        }

        private companion object { val created = AtomicLong() }
    }

    fun close(){
        // Clear the queue and cancel the job
        synchronized(queue){
            queue.clear()
        }

        // Blocks run inside withContext(job), so this cancels running blocks as well as waiting
        // ones.
        job.cancel("OperationQueue closed")
    }
}
