package com.download.library;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * zc holds the status code. cg marks the start, uk the pause or last-progress time, ul the stop,
 * and ui the accumulated time to subtract.
 */
public class bs_2 extends app.download.DownloadConfig {

    public static final String rg = "Download-" + bs_2.class.getSimpleName();

    public yy.jd_2 ba;
    public wf_2 bl;
    public ij bp;
    public Context fv;
    public long hv;
    public File qh;
    public app.download.DownloadListener zj;
    // Settings of this task that DownloadConfig does not hold, and the file's digest (rr).
    public boolean ev = true, gx = true, dw, kc;
    public String vu = "", mi = "", rr = "", ad = "";
    public long tu = -1L, pf;
    public int jk = gx_2.nu().ev();
    public String hp = "";
    public long cg = 0L;
    public long uk = 0L;
    public long ul = 0L;
    public long ui = 0L;
    public boolean wl = false;
    public boolean lw = true;
    public int tq = 0;
    public String wp = "";
    public Lock xz = null;
    public Condition qt = null;
    public volatile boolean nl = false;
    /**
     * Read through qt() and written in wy(); both are synchronized.
     */
    public volatile int zc = 1000;

    /**
     * @return the time since the start, measured up to an end point that depends on the status,
     * minus the accumulated time in {@link #ui}.
     */
    public long ba() {
        if (this.zc == 1002) {
            return cg > 0L ? SystemClock.elapsedRealtime() - cg - ui : 0L;
        } else if (this.zc == 1006) {
            // Example: cg 1000, ul 9000, ui 2000 gives 6000.
            return ul - cg - ui;
        } else if (this.zc == 1001) {
            return uk > 0L ? uk - cg - ui : 0L;
        } else if (this.zc == 1004 || this.zc == 1003) {
            return uk - cg - ui;
        } else if (this.zc == 1000) {
            return uk > 0L ? uk - cg - ui : 0L;
        } else if (this.zc == 1005 || this.zc == 1007) {
            return ul - cg - ui;
        }

        return 0L;
    }

    /**
     * Records the current time as the stop time.
     */
    public void bl() {
        ul = SystemClock.elapsedRealtime();
    }

    public bs_2 bm(String value) {
        this.url = value;
        return this;
    }

    public int bp() {
        return jk;
    }

    /**
     * Cancel download
     */
    public void cancel() {
        // The stop time is set before the status, so ba() for 1006 already uses it.
        ul = SystemClock.elapsedRealtime();
        wy(1006);
    }

    /**
     * Sets the listener notified when the task status changes.
     */
    public void cd(ij listener) {
        this.bp = listener;
    }

    /**
     * Reset the timers of the task.
     */
    public void ce() {
        cg = 0L;
        uk = 0L;
        ul = 0L;
        ui = 0L;
    }

    /**
     * Restores default settings; the timers are untouched, use ce() for those.
     */
    public void cg() {
        jk = -1;
        url = null;
        fv = null;
        qh = null;
        ev = false;
        forceRedownload = false;
        showNotification = true;
        smallIcon = android.R.drawable.stat_sys_download;
        completeIcon = android.R.drawable.stat_sys_download_done;
        ev = true;
        gx = true;
        userAgent = "";
        vu = "";
        mi = "";
        tu = -1L;
        if (headers != null) {
            headers.clear();
            headers = null;
        }
        retryCount = 3;
        rr = "";
        ad = "";
        dw = false;
    }

    public void ej(String value) {
        this.wp = value;
    }

    public bs_2 el(String value) {
        this.rr = value;
        return this;
    }

    public boolean em() {
        return qt() == 1003;
    }

    public bs_2 es(long value) {
        this.tu = value;
        return this;
    }

    /**
     * Enables automatic opening of the file. A custom file path without an authority keeps it disabled.
     */
    public bs_2 fv() {
        // The check runs only now, so call ig() and set hp before this.
        kc = true;
        if (qh != null && TextUtils.isEmpty(hp)) {
            gx_2.nu().bl(rg, "Custom file path, you must specify authority, otherwise the auto open should be closed. ");
            kc = false;
        }
        return this;
    }

    public bs_2 gk(String value) {
        this.vu = value;
        return this;
    }

    public boolean hm() {
        return lw;
    }

    /**
     * Begin downloading
     */
    public void hp() {
        if (this.ba != null) {
            this.ba.qh(this);
        } else {
            // fv must be set through ns() first, otherwise ui() returns null and this line throws.
            Context applicationContext = ui().getApplicationContext();
            if (applicationContext != null && isShowNotification()) {
                this.ba = new yy.jd_2(applicationContext, bp());
                this.ba.qh(this);
            }
        }

        // Only starts when a jd_2 exists; with no context or isShowNotification() false, nothing happens.
        if (this.ba != null) {
            this.ba.uk();
        }
    }

    public bs_2 ht(String value) {
        this.userAgent = value;
        return this;
    }

    /**
     * Wake all threads that are waiting on the condition of this task.
     */
    public void hv() {
        if (this.xz == null) {
            return;
        }

        // A Condition must be signalled with its lock held.
        this.xz.lock();
        try {
            this.qt.signalAll();
        } finally {
            this.xz.unlock();
        }
    }

    public bs_2 ig(File file) {
        this.qh = file;
        return this;
    }

    public bs_2 jc(long value) {
        this.connectTimeout = value;
        return this;
    }

    public boolean ki() {
        return qt() == 1006;
    }

    public bs_2 kl(boolean value) {
        this.gx = value;
        return this;
    }

    public boolean kx() {
        return qt() == 1005;
    }

    public bs_2 ll(String value) {
        this.mi = value;
        return this;
    }

    public boolean lu() {
        return qt() == 1004;
    }

    public void lv(long value) {
        this.hv = value;
    }

    public wf_2 lw() {
        return bl;
    }

    public long nl() {
        return hv;
    }

    public bs_2 ns(Context context) {
        // Keeps the application context, so the task holds no Activity.
        this.fv = context.getApplicationContext();
        return this;
    }

    /**
     * Turns the notification on or off. A custom file path without an authority keeps it off.
     */
    public bs_2 pc(boolean enabled) {
        if (enabled && qh != null && TextUtils.isEmpty(hp)) {
            gx_2.nu().bl(rg, "Custom file path, you must specify authority, otherwise the notification should not be turned on. ");
            showNotification = false;
        } else {
            showNotification = enabled;
        }
        return this;
    }

    @Override
    public bs_2 clone() {
        try {
            bs_2 task = new bs_2();
            copyTo(task);
            return task;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new bs_2();
    }

    /**
     * Records the start time on the first call; later calls with another time add to {@link #ui}.
     */
    public void qr(long time) {
        // Record the start time.
        if (this.cg == 0L) {
            this.cg = time;
            return;
        }

        // Example: uk 5000 and time 8000 add 3000 to ui; abs makes the order irrelevant.
        if (this.cg != time) {
            ui += Math.abs(time - uk);
        }
    }

    public synchronized int qt() {
        return zc;
    }

    /**
     * Whether {@code url} starts with "data", as a data uri does.
     */
    public boolean rg() {
        return !TextUtils.isEmpty(url) && url.startsWith("data");
    }

    public void sd() {
        ul = SystemClock.elapsedRealtime();
        wy(1005);
    }

    public File tq() {
        return qh;
    }

    public bs_2 ua(app.download.DownloadListener listener) {
        this.zj = listener;
        return this;
    }

    public Context ui() {
        return fv;
    }

    public void uk() {
        ul = SystemClock.elapsedRealtime();
        wy(1007);
    }

    public String ul() {
        return hp;
    }

    public bs_2 uv(int icon) {
        this.smallIcon = icon;
        return this;
    }

    public bs_2 uz(boolean value) {
        this.ev = value;
        return this;
    }

    public bs_2 vg(boolean value) {
        this.forceRedownload = value;
        return this;
    }

    public bs_2 vh(long value) {
        this.timeout = value;
        return this;
    }

    public bs_2 vo(wf_2 listener) {
        this.bl = listener;
        return this;
    }

    public String vu() {
        if (TextUtils.isEmpty(rr)) {
            rr = gx_2.nu().hp(qh);
            // A null result is stored as "", so the next call tries again.
            if (rr == null) {
                rr = "";
            }
        }
        return rr;
    }

    public app.download.DownloadListener wl() {
        return zj;
    }

    public Uri wp() {
        // qh must be set through ig(), because Uri.fromFile rejects null.
        return Uri.fromFile(qh);
    }

    public void wr() {
        // This is the uk that ba() and qr() measure from.
        uk = SystemClock.elapsedRealtime();
        tq = 0;
        wy(1004);
    }

    public bs_2 wx(long value) {
        this.pf = value;
        return this;
    }

    /**
     * Update the current status of this task and notify the listener.
     */
    public synchronized void wy(@DownloadTask.DownloadTaskStatus int status) {
        zc = status;
        // The listener is copied before posting, so a later cd() does not redirect this
        // notification.
        ij listener = bp;
        if (listener != null) {
            bs_2 task = this;
            nb.ij.rm().ev(new Runnable() {
                @Override
                public void run() {
                    // The clone is taken when the Runnable runs, so it may show changes made after
                    // the status was set.
                    listener.onDownloadStatusChanged(task.clone(), status);
                }
            });
        }
    }

    public void xm() {
        tq = 0;
    }

    public String xz() {
        return wp;
    }

    public bs_2 zb(do__2 listener) {
        // One do__2 fills all three listener roles.
        ua(listener);
        vo(listener);
        cd(listener);
        return this;
    }

    public boolean zc() {
        return wl;
    }

    /**
     * Disables automatic opening of the file.
     */
    public bs_2 zj() {
        kc = false;
        return this;
    }

    public void eb(long value) {
    }

    public void kv(Throwable error) {
    }
}
