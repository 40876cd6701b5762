package base;

/**
 * The view side of every presenter: BaseActivity implements it.
 */
public interface ViewCallback {

    void showLoading();

    void hideLoading();
}
