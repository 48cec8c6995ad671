/*
 * Pages a consultation list into a view, loading either by filter or by consultation type
 * depending on what the view reports through isFilterUsed. attach or attachWithType must come
 * first to supply the view and a fresh repository. refresh then loads page 1 and its handlers
 * replace the list, while loadNextPage fetches the current page and its handlers append to it. The
 * fields page, loading and hasMore are shared across these calls: a successful response moves page
 * on, hasMore copies the server's flag, and loading blocks overlapping requests. detach clears the
 * view and disposes the request, after which every handler returns without touching state.
 */
package unnamed;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;
import com.daltetix.consultation.consultation.ConsultationType;
import com.daltetix.consultation.consultation.filter.Filter;
import com.daltetix.consultation.network.NoNetworkException;
import com.daltetix.consultation.network.ResponseStatus;

import java.util.List;

public final class ConsultationListPresenter2 implements ConsultationsPresenter {
  /**
   * Null while detached; each handler checks it through isAttached before touching the view.
   */
  public MedicineSearchView view;
  public ConsultationRepository repository;
  public ConsultationType consultationType;
  /**
   * Holds only the latest request; refresh and detach dispose it, while loadNextPage assigns over
   * it and relies on the loading flag to keep requests from overlapping.
   */
  public Disposable disposable;
  /**
   * Number of the next page to request; refresh sets it to 1 and each successful response adds
   * one.
   */
  public int page;
  public boolean loading;
  /**
   * Starts false, so loadNextPage does nothing until a first-page response sets it from isHasMore.
   */
  public boolean hasMore;
  /**
   * Set only by attach; attachWithType leaves whatever value was there before.
   */
  public Filter filter;

  @Override public void loadNextPage() {
    // Runs only when the last response reported more pages and nothing is in flight, including a
    // refresh, which also sets loading. Example: after refresh loads page 1 with items, page is 2,
    // so this requests page 2.
    if (this.hasMore && !this.loading) {
      // Set before the request so a repeat call returns at once; onNextPageResult and onNextPageError clear it.
      this.loading = true;
      MedicineSearchView currentView = this.view;
      if (currentView == null) {
        Intrinsics.throwNpe();
        throw null;
      } else {
        // The snackbar shown here is dismissed by whichever next-page handler runs.
        currentView.showLoadMoreSnackbar();
        if (this.view == null) {
          Intrinsics.throwNpe();
          throw null;
        } else if (this.view.isFilterUsed()) {
          ConsultationRepository currentRepository = this.repository;
          if (currentRepository == null) {
            Intrinsics.throwNpe();
            throw null;
          }

          Filter currentFilter = this.filter;
          if (currentFilter == null) {
            Intrinsics.throwNpe();
            throw null;
          }

          // When the view reports a filter, the filter stored by attach is required; after only
          // attachWithType it is null and the call throws. Results arrive on the main thread while
          // the request runs on an io thread, whichever order observeOn and subscribeOn take.
          this.disposable = currentRepository.loadFilterPage(currentFilter, this.page).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new Consumer<ConversationResponse>() {
              @Override
              public final void accept(ConversationResponse response){
                Intrinsics.checkExpressionValueIsNotNull(response, "it");
                onNextPageResult(response);
              }
            }, new Consumer<Throwable>() {
              @Override
              public final void accept(Throwable err) {
                Intrinsics.checkExpressionValueIsNotNull(err, "it");
                onNextPageError(err);
              }
            });
        } else {
          ConsultationRepository currentRepository = this.repository;
          if (currentRepository == null) {
            Intrinsics.throwNpe();
            throw null;
          }

          ConsultationType type = this.consultationType;
          if (type == null) {
            Intrinsics.throwNpe();
            throw null;
          }

          // Without a filter the page is loaded by consultation type, which either attach method
          // sets.
          this.disposable = currentRepository.loadCategoryPage(type, this.page).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<ConversationResponse>() {
              @Override
              public final void accept(ConversationResponse response){
                Intrinsics.checkExpressionValueIsNotNull(response, "it");
                onNextPageResult(response);
              }
            }, new Consumer<Throwable>() {
              @Override
              public final void accept(Throwable err) {
                Intrinsics.checkExpressionValueIsNotNull(err, "it");
                onNextPageError(err);
              }
            });
        }
      }
    }
  }

  /**
   * Starts again at page 1 and drops a request in flight. Its results go to onFirstPageResult and
   * onFirstPageError, not onNextPageResult.
   */
  @Override public void refresh() {
    // Disposes first so a slow earlier response cannot reach a handler after the page counter is
    // reset.
    DisposableUtils.INSTANCE.dispose(this.disposable);
    this.page = 1;
    // Also keeps loadNextPage from starting while page 1 is loading.
    this.loading = true;
    MedicineSearchView currentView = this.view;
    if (currentView == null) {
      Intrinsics.throwNpe();
      throw null;
    } else if (currentView.isFilterUsed()) {
      ConsultationRepository currentRepository = this.repository;
      if (currentRepository == null) {
        Intrinsics.throwNpe();
        throw null;
      }

      Filter currentFilter = this.filter;
      if (currentFilter == null) {
        Intrinsics.throwNpe();
        throw null;
      }

      // Same source choice as loadNextPage, but the page requested here is always 1.
      this.disposable = currentRepository.loadFilterPage(currentFilter, this.page).observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Consumer<ConversationResponse>() {
          @Override
          public final void accept(ConversationResponse response){
            Intrinsics.checkExpressionValueIsNotNull(response, "it");
            onFirstPageResult(response);
          }
        }, new Consumer<Throwable>() {
          @Override
          public final void accept(Throwable err) {
            Intrinsics.checkExpressionValueIsNotNull(err, "it");
            onFirstPageError(err);
          }
        });
    } else {
      ConsultationRepository currentRepository = this.repository;
      if (currentRepository == null) {
        Intrinsics.throwNpe();
        throw null;
      }

      ConsultationType type = this.consultationType;
      if (type == null) {
        Intrinsics.throwNpe();
        throw null;
      }

      this.disposable = currentRepository.loadCategoryPage(type, this.page).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<ConversationResponse>() {
          @Override
          public final void accept(ConversationResponse response){
            Intrinsics.checkExpressionValueIsNotNull(response, "it");
            onFirstPageResult(response);
          }
        }, new Consumer<Throwable>() {
          @Override
          public final void accept(Throwable err) {
            Intrinsics.checkExpressionValueIsNotNull(err, "it");
            onFirstPageError(err);
          }
        });
    }
  }

  /**
   * Requires an attached view; a second call with no attach in between throws
   * NullPointerException.
   */
  @Override
  public void detach() {
    MedicineSearchView currentView = this.view;
    if (currentView == null) {
      Intrinsics.throwNpe();
      throw null;
    } else {
      currentView.hideProgressBar();
      if (this.view == null) {
        Intrinsics.throwNpe();
        throw null;
      } else {
        this.view.dismissSnackbar();
        // Once the view is null, any handler that still runs sees isAttached false and returns.
        this.view = null;
        DisposableUtils.INSTANCE.dispose(this.disposable);
      }
    }
  }

  @Override
  public void attach(MedicineSearchView view, Filter filter) {
    Intrinsics.checkParameterIsNotNull(view, "view");
    Intrinsics.checkParameterIsNotNull(filter, "filter");
    this.filter = filter;
    this.consultationType = filter.getType();
    this.view = view;
    // Each attach builds a new repository, replacing any earlier one.
    this.repository = new ConsultationRepository2();
  }

  /**
   * Leaves filter unchanged, so the filter branch of refresh and loadNextPage needs an earlier
   * attach to have set it.
   */
  @Override
  public void attachWithType(MedicineSearchView view, ConsultationType consultationType) {
    Intrinsics.checkParameterIsNotNull(view, "view");
    Intrinsics.checkParameterIsNotNull(consultationType, "consultationType");
    this.consultationType = consultationType;
    this.view = view;
    this.repository = new ConsultationRepository2();
  }

  public final boolean isAttached() {
    return this.view != null;
  }

  /**
   * Clears loading without advancing page, so a later loadNextPage asks for the same page number
   * again.
   */
  public final void onNextPageError(Throwable err) {
    if (isAttached()) {
      this.loading = false;
      MedicineSearchView currentView = this.view;
      if (currentView == null) {
        Intrinsics.throwNpe();
        throw null;
      } else {
        currentView.dismissSnackbar();
        if (this.view == null) {
          Intrinsics.throwNpe();
          throw null;
        } else {
          this.view.showError(err);
        }
      }
    }
  }

  public final void onNextPageResult(ConversationResponse response) {
    if (isAttached()) {
      this.loading = false;
      MedicineSearchView currentView = this.view;
      if (currentView == null) {
        Intrinsics.throwNpe();
        throw null;
      } else {
        currentView.dismissSnackbar();
        // hasMore is copied even when the status is not success, so a failed page can still stop
        // further paging.
        this.hasMore = response.isHasMore();
        ResponseWrapper status = response.getResponse();
        if (status == null) {
          Intrinsics.throwNpe();
          throw null;
        } else if (status.getStatus() == ResponseStatus.success) {
          // Example: page 3 succeeds, page becomes 4 and its items are appended after those
          // already shown.
          ++this.page;
          if (this.view == null) {
            Intrinsics.throwNpe();
            throw null;
          } else {
            List consultations = response.getConsultations();
            if (consultations == null) {
              Intrinsics.throwNpe();
              throw null;
            } else {
              this.view.appendConsultations(consultations);
            }
          }
        } else {
          // A non-success status shows the server message and leaves page unchanged, so the next
          // call asks for the same page; a null message throws.
          currentView = this.view;
          if (currentView == null) {
            Intrinsics.throwNpe();
            throw null;
          } else {
            String message = status.getMessage();
            if (message == null) {
              Intrinsics.throwNpe();
              throw null;
            } else {
              currentView.showMessage(message);
            }
          }
        }
      }
    }
  }

  /**
   * A NoNetworkException opens the filter screen instead; every other error is shown.
   */
  public final void onFirstPageError(Throwable err) {
    if (isAttached()) {
      this.loading = false;
      MedicineSearchView currentView = this.view;
      if (currentView == null) {
        Intrinsics.throwNpe();
        throw null;
      } else {
        // First-page handlers hide the progress bar, while next-page handlers dismiss the snackbar
        // instead.
        currentView.hideProgressBar();
        if (err instanceof NoNetworkException) {
          if (this.view == null) {
            Intrinsics.throwNpe();
            throw null;
          } else {
            this.view.showApplyFilter();
          }
        } else {
          if (this.view == null) {
            Intrinsics.throwNpe();
            throw null;
          }

          this.view.showError(err);
        }
      }
    }
  }

  public final void onFirstPageResult(ConversationResponse response) {
    if (isAttached()) {
      this.loading = false;
      MedicineSearchView currentView = this.view;
      if (currentView == null) {
        Intrinsics.throwNpe();
        throw null;
      } else {
        currentView.hideProgressBar();
        // As in the next-page handler, hasMore is taken before the status is checked.
        this.hasMore = response.isHasMore();
        ResponseWrapper status = response.getResponse();
        if (status == null) {
          Intrinsics.throwNpe();
          throw null;
        } else if (status.getStatus() == ResponseStatus.success) {
          List consultations = response.getConsultations();
          // The page advances only when a success carries at least one item; a null or empty list
          // calls showNoResults instead.
          if (consultations != null && !consultations.isEmpty()) {
            // Example: refresh sets page to 1, a success carrying 20 items makes it 2, so the
            // following loadNextPage fetches page 2.
            ++this.page;
            MedicineSearchView listView = this.view;
            if (listView == null) {
              Intrinsics.throwNpe();
              throw null;
            } else {
              listView.showConsultations(consultations);
            }
          } else {
            MedicineSearchView emptyView = this.view;
            if (emptyView == null) {
              Intrinsics.throwNpe();
              throw null;
            } else {
              emptyView.showNoResults();
            }
          }
        } else {
          // A non-success status shows the server message and page stays at 1.
          MedicineSearchView messageView = this.view;
          if (messageView == null) {
            Intrinsics.throwNpe();
            throw null;
          } else {
            String message = status.getMessage();
            if (message == null) {
              Intrinsics.throwNpe();
              throw null;
            } else {
              messageView.showMessage(message);
            }
          }
        }
      }
    }
  }

  /**
   * Static forwarders that call the matching instance handler on the given presenter.
   */
  public static final void handleNextPageResult(ConsultationListPresenter2 presenter, ConversationResponse response) {
    presenter.onNextPageResult(response);
  }

  public static final void handleNextPageError(ConsultationListPresenter2 presenter, Throwable err) {
    presenter.onNextPageError(err);
  }

  public static final void handleFirstPageResult(ConsultationListPresenter2 presenter, ConversationResponse response) {
    presenter.onFirstPageResult(response);
  }

  public static final void handleFirstPageError(ConsultationListPresenter2 presenter, Throwable err) {
    presenter.onFirstPageError(err);
  }


}
