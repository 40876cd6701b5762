package api;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/** A camera and preview for the camera screens: Robolectric's own give no surface and need a handler. */
public final class CameraShadows {

    /** A SurfaceView whose holder gives a valid surface, as a real one does once created. */
    @Implements(SurfaceView.class)
    public static class ValidSurfaceView extends ShadowSurfaceView {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /**
     * A camera whose sessions report on the calling thread's looper when given no handler, and
     * whose new session closes the last one, as Android's do.
     */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl")
    public static class CameraDevice extends ShadowCameraDeviceImpl {
        private CameraCaptureSession last;

        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback,
                Handler handler) throws CameraAccessException {
            if (last != null) last.close();
            super.createCaptureSession(outputs, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    callback.onConfigured(last = session);
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    callback.onConfigureFailed(session);
                }
            }, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    /** A session that refuses requests once closed, as Android's does. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl")
    public static class Session extends ShadowCameraCaptureSessionImpl {
        private boolean closed;

        @Implementation
        @Override
        protected void close() {
            closed = true;
            super.close();
        }

        @Implementation
        @Override
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback,
                Handler handler) throws CameraAccessException {
            if (closed) throw new IllegalStateException("Session has been closed");
            return super.setRepeatingRequest(request, callback, handler);
        }
    }

    /** Adds camera "0" with one output size, for the preview and for JPEG. */
    public static void addCamera(Context context, int width, int height) {
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(new Size(width, height)).addOutputSize(0x21 /* JPEG's BLOB */, new Size(width, height)).build());
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("0", camera);
    }

    /** Tells the preview's callbacks that its surface is created. */
    public static void createSurface(SurfaceView view) {
        SurfaceHolder holder = view.getHolder();
        ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks().forEach(c -> c.surfaceCreated(holder));
    }
}
