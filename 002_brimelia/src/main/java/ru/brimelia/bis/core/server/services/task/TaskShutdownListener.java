/*
 * Stops the context's thread-pool schedulers and executors when the Spring context closes. Spring
 * hands over the context first through setApplicationContext. onApplicationEvent then looks up
 * every ThreadPoolTaskScheduler and ThreadPoolTaskExecutor bean in it and stops all schedulers
 * before any executor.
 */
package ru.brimelia.bis.core.server.services.task;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.stereotype.Component;

/**
 * Класс для остановки всех Executors и Schedulers.
 *
 */
@Component
public class TaskShutdownListener
        implements ApplicationContextAware, ApplicationListener<ContextClosedEvent> {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(TaskShutdownListener.class);

    private ApplicationContext applicationContext;
    
    @Override
    public void onApplicationEvent(ContextClosedEvent event) {
        LOGGER.debug("Schedulers and executors termination");
        shutdown();
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext)
             throws BeansException {
        this.applicationContext = applicationContext;
    }
    
    private void shutdown() {

        Map<String, ThreadPoolTaskScheduler> schedulers = 
                                applicationContext.getBeansOfType(ThreadPoolTaskScheduler.class);
        for (ThreadPoolTaskScheduler scheduler : schedulers.values()) {
            // shutdown refuses new tasks; awaitTermination then blocks for up to 20 seconds while
            // the pool finishes.
            scheduler.getScheduledExecutor().shutdown();
            try {
                scheduler.getScheduledExecutor().awaitTermination(20000, TimeUnit.MILLISECONDS);
                if (scheduler.getScheduledExecutor().isTerminated()) {
                    LOGGER.debug("Scheduler " + scheduler.getThreadNamePrefix() + " was stopped");
                } else {
                    LOGGER.debug("Scheduler " + scheduler.getThreadNamePrefix() 
                    + " wasn't stopped normally and will be shutdown immediately");
                    // shutdownNow interrupts running tasks and drops the ones still queued.
                    scheduler.getScheduledExecutor().shutdownNow();
                    LOGGER.debug("Scheduler " + scheduler.getThreadNamePrefix() 
                            + " was shutdown immediately");
                }
            } catch (IllegalStateException e) {
                // A failure for one scheduler is printed, and the loop goes on to the next.
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        
        Map<String, ThreadPoolTaskExecutor>  executors = 
                     applicationContext.getBeansOfType(ThreadPoolTaskExecutor.class);
        for (ThreadPoolTaskExecutor executor : executors.values()) {
            // A busy executor gets one fixed 10-second pause, not a wait until it is idle; with
            // three busy executors this loop takes at least 30 seconds.
            if (executor.getActiveCount() > 0) {
                LOGGER.debug("Executor: " + executor.getThreadNamePrefix()
                + "; activeCount:"
                + executor.getActiveCount());
                try {
                    LOGGER.debug("Ожидание 10 секунд");
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            LOGGER.debug("Executor: " + executor.getThreadNamePrefix()
            + "; activeCount:"
            + executor.getActiveCount());
            
            // Called once the pause is over whether or not tasks are still active; the log line
            // that follows is written in either case.
            executor.shutdown();
            LOGGER.debug("Принудительно оставновлен");            
        }
    }

    

}
