package mvp;

import com.lib.wd.bean.ScanResultBean;

import base.ViewCallback;

/**
 * A scan screen: free uses left loaded, the classifier's result, or a failed scan.
 */
public interface ScanView extends ViewCallback {

    void updateFreeTimes();

    void onScanResult(ScanResultBean data);

    void onDataError();
}
