/*
 * Keeps a paged list of RecordBean rows for CollectView, filling it from CollectModel calls and
 * changing it after collect actions. records is the list the view reads, and recordList holds the
 * last page reply, whose page number and total pages drive paging. refreshRecords and loadNextPage
 * both enqueue the shared loadCallback, which stores the reply, clears records on page 0 and
 * appends the page content. performAction sends an action and, once it succeeds, either reloads
 * from page 0 (action 1) or drops the row locally (any other action).
 */
package com.valtato.wd.presenter;

import android.content.Context;

import api.ApiCallback;

import com.valtato.wd.model.CollectModel;
import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.bean.RecordListP;
import com.lib.wd.mvp.BasePresenter;
import com.lib.wd.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import view.CollectView;

public final class CollectPresenter extends BasePresenter<CollectModel, CollectView> {
   public final List<RecordBean> records = new ArrayList<>();
   public RecordListP recordList;
   public final ApiCallback<RecordListP> loadCallback;

   public final List<RecordBean> getRecords() {
      return this.records;
   }

   public final RecordListP getRecordList() {
      return this.recordList;
   }

   public final void setRecordList(RecordListP recordList) {
      this.recordList = recordList;
   }

   public void performAction(int action, int position) {
      // Only action 2 sends a row id; other actions, or a position past the end, send an empty
      // string.
      String actionIdentifier = "";
      if (action == 2 && this.records.size() > position) {
         actionIdentifier = String.valueOf(this.records.get(position).getId());
      }

      CollectModel model = this.getModel();
      if (model != null) {
         Call<BaseBean> call = model.requestAction(action, actionIdentifier);
         if (call != null) {
            call.enqueue(new ApiCallback<BaseBean>(this) {
               @Override
               public void onSuccess(BaseBean data, String message) {
                  if (data.getErrorCode() == 0) {
                     if (action == 1) {
                        CollectPresenter.this.refreshRecords();
                     } else {
                        // The row is removed only after the reply, so position must still point at
                        // the same row; records is then passed back to recordList so its content
                        // matches.
                        CollectPresenter.this.getRecords().remove(position);
                        CollectPresenter.this.getRecordList().setContent(CollectPresenter.this.getRecords());
                     }

                     CollectView view = CollectPresenter.this.getView();
                     if (view != null) {
                        view.onActionSuccess();
                     }
                  }

               }
            });
         }
      }

   }

   @Override
   public CollectModel createModel() {
      return new CollectModel(this.getContext());
   }

   public void loadNextPage() {
      // Example: pageNumber 2 with totalPages 3 gives 3 >= 3, so no request is sent and the view
      // is told loading finished.
      if (this.recordList.getPageNumber() + 1 >= this.recordList.getTotalPages()) {
         ToastUtil.INSTANCE.showToast("已经是最后一页");
         CollectView view = this.getView();
         if (view != null) {
            view.onLoadFinished();
         }

      } else {
         CollectModel model = this.getModel();
         if (model != null) {
            // The request asks for the next index; the page number moves on only with its reply.
            Call<RecordListP> call = model.fetchRecordPage(this.recordList.getPageNumber() + 1);
            if (call != null) {
               call.enqueue(this.loadCallback);
            }
         }

      }
   }

   public void refreshRecords() {
      this.records.clear();
      // Resets to page 0 of 0, so the request below asks for index 0 and the callback clears
      // records again.
      this.recordList = new RecordListP(this.records, 0, 0);
      CollectModel model = this.getModel();
      if (model != null) {
         Call<RecordListP> call = model.fetchRecordPage(this.recordList.getPageNumber());
         if (call != null) {
            call.enqueue(this.loadCallback);
         }
      }

   }

   public CollectPresenter(Context ctx) {
      super(ctx);
      // Starts at page 0 of 0 total pages, so a loadNextPage call before any reply computes 1 >= 0
      // and stops.
      this.recordList = new RecordListP(this.records, 0, 0);
      this.loadCallback = new ApiCallback<RecordListP>(this) {
         @Override
         public void onSuccess(RecordListP data, String message) {
            // A non-zero error code leaves records and recordList unchanged and does not notify
            // the view.
            if (data.getErrorCode() == 0) {
               CollectPresenter.this.setRecordList(data);
               // Page 0 means a fresh load, so earlier rows are dropped before the new content is
               // appended.
               if (data.getPageNumber() == 0) {
                  CollectPresenter.this.getRecords().clear();
               }

               if (!data.getContent().isEmpty()) {
                  CollectPresenter.this.getRecords().addAll(data.getContent());
               }

               CollectView view = CollectPresenter.this.getView();
               if (view != null) {
                  view.onLoadFinished();
               }
            }

         }
      };
   }
}
