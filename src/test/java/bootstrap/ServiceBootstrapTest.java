/*
 * Checks that ServiceBootstrap.getService gives the same Scheduler on each call and that work
 * subscribed on it runs on an RxJava cached IO worker, not the calling thread.
 */
package bootstrap;

import static org.junit.Assert.*;

import io.reactivex.Scheduler;
import io.reactivex.Single;

import org.junit.Test;

public class ServiceBootstrapTest {
    @Test
    public void givesOneIoSchedulerThatRunsWorkOffThisThread() {
        Scheduler s = ServiceBootstrap.getService();
        assertSame(s, ServiceBootstrap.getService());
        String worker = Single.fromCallable(() -> Thread.currentThread().getName()).subscribeOn(s).blockingGet();
        assertNotEquals(Thread.currentThread().getName(), worker);
        assertTrue(worker, worker.startsWith("RxCachedThreadScheduler"));
    }
}
