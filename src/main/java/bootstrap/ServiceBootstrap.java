/*
 * Builds RxJava's single, computation, io and new-thread schedulers once, while this class
 * initialises, through the RxJavaPlugins init hooks, and keeps the io one in service. Each task is
 * a Callable that returns its holder's instance, so a scheduler is created only when its holder
 * class is first read, which happens inside the plugin call. getService passes the stored io
 * scheduler through RxJavaPlugins.onIoScheduler on every call, so an io hook can change what
 * callers receive without touching service.
 */
package bootstrap;

import java.util.concurrent.Callable;

import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * The static block runs once, on first use of this class. service is assigned from initIoScheduler
 * before TrampolineScheduler.instance() runs and before the post-service task is registered.
 */
public final class ServiceBootstrap {
   public static final Scheduler service;

   public static Scheduler getService() {
      // With no io hook installed, onIoScheduler hands back service unchanged.
      return RxJavaPlugins.onIoScheduler(service);
   }

   static {
      RxJavaPlugins.initSingleScheduler(new EarlyTask());
      RxJavaPlugins.initComputationScheduler(new PreServiceTask());
      // initIoScheduler runs ServiceTask, or an installed init handler given it, and rejects a
      // null result, so service is non-null once this block completes.
      service = RxJavaPlugins.initIoScheduler(new ServiceTask());
      TrampolineScheduler.instance();
      RxJavaPlugins.initNewThreadScheduler(new PostServiceTask());
   }

   public static final class PreServiceTask implements Callable<Scheduler> {
      @Override
      public Scheduler call() throws Exception {
         return ServiceBootstrap.PreServiceHolder.instance;
      }
   }

   public static final class PreServiceHolder {
      public static final Scheduler instance;

      static {
         instance = new io.reactivex.internal.schedulers.ComputationScheduler();
      }
   }

   public static final class EarlyTask implements Callable<Scheduler> {
      @Override
      public Scheduler call() throws Exception {
         return ServiceBootstrap.EarlyHolder.instance;
      }
   }

   public static final class EarlyHolder {
      public static final Scheduler instance = new SingleScheduler();
   }

   public static final class PostServiceTask implements Callable<Scheduler> {
      @Override
      public Scheduler call() throws Exception {
         return ServiceBootstrap.PostServiceHolder.instance;
      }
   }

   public static final class PostServiceHolder {
      public static final Scheduler instance = new io.reactivex.internal.schedulers.NewThreadScheduler();
   }

   public static final class ServiceTask implements Callable<Scheduler> {
      @Override
      public Scheduler call() throws Exception {
         return ServiceBootstrap.ServiceHolder.instance;
      }
   }

   /**
    * The JVM initialises this holder once and thread-safely on first read of instance, which makes
    * the IoScheduler lazy.
    */
   public static final class ServiceHolder {
      public static final Scheduler instance = new io.reactivex.internal.schedulers.IoScheduler();
   }
}
