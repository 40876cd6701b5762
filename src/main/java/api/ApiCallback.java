package api;

import com.lib.wd.mvp.BasePresenter;
import com.lib.wd.util.log.KLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The one callback of ApiService calls. A 2xx reply with a body reaches onSuccess whatever its
 * errorCode (the caller reads it); a reply without a body, a non-2xx reply and a failed request
 * reach onError. Built with a presenter, a failure also hides that presenter's view loading.
 */
public abstract class ApiCallback<T> implements Callback<T> {

    private final BasePresenter<?, ?> presenter;

    public ApiCallback() {
        this(null);
    }

    public ApiCallback(BasePresenter<?, ?> presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (response.isSuccessful() && body != null) {
            onSuccess(body, response.message());
        } else {
            onError(new HttpException(response));
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        onError(t);
    }

    /**
     * The parsed reply and the HTTP status message.
     */
    public abstract void onSuccess(T data, String msg);

    public void onError(Throwable e) {
        KLog.INSTANCE.e("api", String.valueOf(e));
        if (presenter != null && presenter.getView() != null) {
            presenter.getView().hideLoading();
        }
    }
}
