/*
 * Reports the end of a video call and relays the outcome to a view that may be null.
 * completeVideoCall sends the view's user id with the room id and status to the interactor on an
 * io thread. The response or error comes back on the main thread to handleCompleteResponse or
 * handleCompleteError. The constructor sets only the view, so interactor must be set, through
 * createInteractor or directly, before completeVideoCall.
 */
package unnamed;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.daltetix.consultation.twilio.VideoCallCompleteResponse;

public final class VideoCallPresenter {
   public VideoCallInteractor interactor;
   public VideoCallView view;

   /**
    * Shows the response's message, stops progress, then hands the whole response to
    * onCallCompleted, rechecking the view before each step.
    */
   public final void handleCompleteResponse(VideoCallCompleteResponse response) {
      VideoCallView view = this.view;
      if (view != null) {
         view.showMessage(response.getData().getMessage());
      }

      view = this.view;
      if (view != null) {
         view.hideProgress();
      }

      view = this.view;
      if (view != null) {
         view.onCallCompleted(response);
      }

   }

   /**
    * Shows the error only; hideProgress is not called here.
    */
   public final void handleCompleteError(Throwable throwable) {
      VideoCallView view = this.view;
      if (view != null) {
         view.showError(throwable);
      }

   }

   public void createInteractor() {
      this.interactor = new VideoCallInteractorImpl();
   }

   /**
    * With no view or a null user id, nothing is sent and no handler runs.
    */
   public void completeVideoCall(String roomId, String status) {
      VideoCallView view = this.view;
      String userId = view != null ? view.getUserId() : null;
      if (userId != null) {
         VideoCallInteractor videoCallInteractor = this.interactor;

         videoCallInteractor.completeVideoCall(userId, roomId, status).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<VideoCallCompleteResponse>() {
            @Override
            public final void accept(VideoCallCompleteResponse it) {
               VideoCallPresenter presenter = VideoCallPresenter.this;
               presenter.handleCompleteResponse(it);
            }
         }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
               VideoCallPresenter presenter = VideoCallPresenter.this;
               presenter.handleCompleteError(it);
            }
         });
      }

   }

   public VideoCallPresenter(VideoCallView view) {
      this.view = view;
   }
}
