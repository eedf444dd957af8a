/*
 * Configures Spring scheduling on a six-thread pool and holds back all periodic jobs until startup
 * work has finished. configureTasks waits for the database connection, then starts the upgrade
 * processor and the view status updater, each on its own single-thread executor. Both share a
 * two-count latch. Only after the latch reaches zero, or the wait is interrupted, are the periodic
 * tasks registered on the pool. Most jobs use a fixed delay, measured from the end of the previous
 * run, and one request job runs at a fixed rate.
 */
package com.misara.srv.event.monitor.manager;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.srv.event.monitor.storagemgr.impl.DAOProxyUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

/**
 * SchedulingConfiguration.java
 * prepare the ThreadPool and Starts it
 */

@EnableScheduling
@Configuration
public class SchedulingConfiguration implements SchedulingConfigurer {
  private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(SchedulingConfiguration.class);

  private final ThreadPoolTaskScheduler taskScheduler;

  /**
   * 300,000 ms is five minutes between the end of one repair run and the start of the next.
   */
  private static final long REPAIR_TOPN_DATA_DELAY = 300_000L;



  private static final long VIEWMANAGERTIMER_INTV = 55_000;
  /**
   * 6 × 3,600,000 = 21,600,000 ms, or six hours, computed in int and within int range.
   */
  private static final long REPAIRVIEWMANAGERTIMER_INTV = 6 * 3600_000;
  private static final long EVENTVIEW_TIMER_INTV = 120_000;

  private static final long LIFE_CYCLE_TIMER = 86_400_000L; // 操作记录 生命周期管理



  private static final long TOP_TEN_DATA_UPDATE_TIMER = 3600_000L;

  /**
   * Two countDown calls are needed before await returns, one for each startup runnable that
   * receives this latch.
   */
  private CountDownLatch countDownLatch = new CountDownLatch(2);


  SchedulingConfiguration() {
    taskScheduler = new ThreadPoolTaskScheduler();
    taskScheduler.setPoolSize(6);
    // An exception from a scheduled task is logged by message only, without its stack trace.
    taskScheduler.setErrorHandler(t -> LOGGER.error("【SchedulingErrorHandler】:{}", t.getMessage()));
    taskScheduler.setThreadNamePrefix("@scheduled-");
    taskScheduler.initialize();
  }

  @Override
  public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
    // Startup work runs only once the database is reachable.
    DAOProxyUtil.getInstance().waitForDBConnected();
    UpgradeProcessor upgradeProcessor = UpgradeProcessor.getInstance();
    upgradeProcessor.setCountDownLatch(countDownLatch);
    ExecutorService upgradeExecutor = Executors.newSingleThreadExecutor();
    upgradeExecutor.execute(upgradeProcessor);

    EventViewStatusUpdater viewStatusUpdater = EventViewStatusUpdater.getInstance();

    viewStatusUpdater.setCountDownLatch(countDownLatch);
    ExecutorService statusExecutor = Executors.newSingleThreadExecutor();
    statusExecutor.execute(viewStatusUpdater);

    try {
      LOGGER.warn("waitting countDownLatch");
      // Blocks the configuring thread until both startup runnables have counted down.
      countDownLatch.await();
      LOGGER.warn("countDownLatch zero!");
    } catch (InterruptedException e) {
      // Registration continues after an interrupted wait, so periodic tasks may start before
      // startup work finishes.
      LOGGER.error("Scheduling Task Start Failed!");
    }

    // Every registered task below runs on the six-thread pool built in the constructor.
    taskRegistrar.setScheduler(taskScheduler);

    //load Last DQ Time
    taskScheduler.execute(new LoadLastDQTimeInfoThread());

    //after upgrade repair repairTopNData
    taskRegistrar.addFixedDelayTask(new RepairTopnDataThread(), REPAIR_TOPN_DATA_DELAY);

    //update TopTen PerfDataToCache
    taskRegistrar.addFixedDelayTask(new TopTenDataUpdater(), TOP_TEN_DATA_UPDATE_TIMER);

    //repair every 6 hours
    taskRegistrar.addFixedDelayTask(new RepairViewManager(), REPAIRVIEWMANAGERTIMER_INTV);
    taskRegistrar.addFixedDelayTask(new EventInfoManager(), EVENTVIEW_TIMER_INTV); // 2minutes
    taskRegistrar.addFixedDelayTask(new LifeCycleResource(), LIFE_CYCLE_TIMER); // 一天
    taskRegistrar.addFixedDelayTask(new EventViewManager(), VIEWMANAGERTIMER_INTV); // 55 seconds
    // Fixed rate starts a run every 60 seconds regardless of how long the previous run took.
    taskRegistrar.addFixedRateTask(new ViewEventReqInitiator(), 60_000L); // events of the previous minute


  }

}
