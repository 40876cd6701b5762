/*
 * View contract extending ViewCallback with four calls that switch between loading, empty and
 * content states.
 */
package app.view;

import base.ViewCallback;

public interface LoadingView extends ViewCallback {

  void showLoading();

  void hideLoading();

  void showEmpty();

  void showContent();
}
