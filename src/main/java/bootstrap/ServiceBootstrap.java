package bootstrap;

import java.util.concurrent.Callable;

import nv.gx_2;
import nv.nm_2;

import rp.ev_2;

/**
 * The static block runs once, on first use of this class. service is assigned from bs before
 * nm_2.ij() runs and before the post-service task is registered.
 */
public final class ServiceBootstrap {
   public static final ev_2 service;

   public static ev_2 getService() {
      return pw.rm_2.dk(service);
   }

   static {
      pw.rm_2.wf(new EarlyTask());
      pw.rm_2.jd(new PreServiceTask());
      service = pw.rm_2.bs(new ServiceTask());
      nm_2.ij();
      pw.rm_2.ki(new PostServiceTask());
   }

   /**
    * Each task reads a holder class. That class is initialized only when call() first runs, so the
    * instance is not built at registration.
    */
   public static final class PreServiceTask implements Callable<ev_2> {
      @Override
      public ev_2 call() throws Exception {
         return ServiceBootstrap.PreServiceHolder.instance;
      }
   }

   /**
    * The instance is built by a static block when call() first reads it. Two calls return the same
    * object.
    */
   public static final class PreServiceHolder {
      public static final ev_2 instance;

      static {
         instance = new nv.ct_2();
      }
   }

   public static final class EarlyTask implements Callable<ev_2> {
      @Override
      public ev_2 call() throws Exception {
         return ServiceBootstrap.EarlyHolder.instance;
      }
   }

   public static final class EarlyHolder {
      public static final ev_2 instance = new gx_2();
   }

   public static final class PostServiceTask implements Callable<ev_2> {
      @Override
      public ev_2 call() throws Exception {
         return ServiceBootstrap.PostServiceHolder.instance;
      }
   }

   public static final class PostServiceHolder {
      public static final ev_2 instance = new nv.ij();
   }

   public static final class ServiceTask implements Callable<ev_2> {
      @Override
      public ev_2 call() throws Exception {
         return ServiceBootstrap.ServiceHolder.instance;
      }
   }

   public static final class ServiceHolder {
      public static final ev_2 instance = new nv.do__2();
   }
}
