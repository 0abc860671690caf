/*
 * Lazily creates one shared single-thread executor, so tasks queued through execute run one at a
 * time, in order, off the caller's thread.
 */
package com.cocos.push.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
	private static ExecutorService executor;      
	  
    public static synchronized ExecutorService getExecutor() {  
        if (executor == null) {  
            executor = Executors.newSingleThreadExecutor();     //单线程任务队列  
        }   
        return executor;  
    }  
  
    public static void execute(Runnable task) {  
        TaskExecutor.getExecutor().execute(task);  
    } 
}
