/*
 * Presents a primary request, fullRequest, and a backup request, thumbRequest, as a single Request
 * toward a parent coordinator. begin starts only fullRequest, and thumbRequest starts only through
 * the failure path. Each child's state lives in fullState and thumbState, both starting CLEARED,
 * and every read or change happens under the shared requestLock. setRequests must run before any
 * other method, because the Request fields are dereferenced without null checks. The c, l and f
 * checks pass a child only if the parent accepts this coordinator and the child is fullRequest, or
 * thumbRequest after fullRequest has failed.
 */
package unnamed;

import com.bumptech.glide.request.RequestCoordinator;

public final class RequestPairCoordinator implements RequestCoordinator, Request {
    public volatile Request fullRequest;
    public RequestCoordinator.RequestState fullState;
    public final RequestCoordinator parentCoordinator;
    public final Object requestLock;
    public volatile Request thumbRequest;
    public RequestCoordinator.RequestState thumbState = RequestCoordinator.RequestState.CLEARED;

    public RequestPairCoordinator(Object requestLock, RequestCoordinator parentCoordinator) {
        RequestCoordinator.RequestState requestState = RequestCoordinator.RequestState.CLEARED;
        this.fullState = requestState;
        this.requestLock = requestLock;
        this.parentCoordinator = parentCoordinator;
    }

    public void setRequests(Request fullRequest, Request thumbRequest) {
        this.fullRequest = fullRequest;
        this.thumbRequest = thumbRequest;
    }

    @Override
    public void begin() {
        synchronized (this.requestLock) {
            // A second begin while fullState is RUNNING is ignored. After SUCCESS, FAILED, PAUSED
            // or CLEARED, fullRequest is begun again.
            if (this.fullState != RequestCoordinator.RequestState.RUNNING) {
                this.fullState = RequestCoordinator.RequestState.RUNNING;
                this.fullRequest.begin();
            }
        }
    }

    @Override
    public boolean c(Request request) {
        boolean result;
        synchronized (this.requestLock) {
            // The parent is asked first, while requestLock is held, so the parent's own check runs
            // inside this lock.
            result = parentCanNotifyStatusChanged() && isValidRequest(request);
        }
        return result;
    }

    @Override
    public boolean l(Request request) {
        boolean result;
        synchronized (this.requestLock) {
            result = parentCanNotifyCompleted() && isValidRequest(request);
        }
        return result;
    }

    @Override
    public boolean f(Request request) {
        boolean result;
        synchronized (this.requestLock) {
            result = parentCanSetImage() && isValidRequest(request);
        }
        return result;
    }

    @Override
    public boolean isAnyResourceSet() {
        boolean result;
        synchronized (this.requestLock) {
            result = this.fullRequest.isAnyResourceSet() || this.thumbRequest.isAnyResourceSet();
        }
        return result;
    }

    // Returns the topmost coordinator, or this one when there is no parent.
    @Override
    public RequestCoordinator g() {
        RequestCoordinator root;
        synchronized (this.requestLock) {
            RequestCoordinator requestCoordinator = this.parentCoordinator;
            root = requestCoordinator != null ? requestCoordinator.g() : this;
        }
        return root;
    }

    // Records a successful child request and notifies the parent.
    @Override
    public void j(Request completed) {
        synchronized (this.requestLock) {
            // Which child succeeded only changes the recorded state. The parent is notified with
            // this coordinator either way, even for a request that matches neither child.
            if (completed.equals(this.fullRequest)) {
                this.fullState = RequestCoordinator.RequestState.SUCCESS;
            } else if (completed.equals(this.thumbRequest)) {
                this.thumbState = RequestCoordinator.RequestState.SUCCESS;
            }
            RequestCoordinator requestCoordinator = this.parentCoordinator;
            if (requestCoordinator != null) {
                requestCoordinator.j(this);
            }
        }
    }

    // When the first request fails, starts the second one; when that fails too, notifies the parent.
    @Override
    public void a(Request failed) {
        synchronized (this.requestLock) {
            // Any request other than thumbRequest counts as fullRequest failing. thumbRequest is
            // begun unless it is already RUNNING, and this branch returns without telling the
            // parent.
            if (!failed.equals(this.thumbRequest)) {
                this.fullState = RequestCoordinator.RequestState.FAILED;
                if (this.thumbState != RequestCoordinator.RequestState.RUNNING) {
                    this.thumbState = RequestCoordinator.RequestState.RUNNING;
                    this.thumbRequest.begin();
                }
                return;
            }
            // Reaching this point means thumbRequest itself failed, so the pair has failed as a
            // whole.
            this.thumbState = RequestCoordinator.RequestState.FAILED;
            RequestCoordinator requestCoordinator = this.parentCoordinator;
            if (requestCoordinator != null) {
                requestCoordinator.a(this);
            }
        }
    }

    @Override
    public boolean isRunning() {
        boolean result;
        synchronized (this.requestLock) {
            // The pair reports running if either child runs, so it still reports running while
            // thumbRequest works after fullRequest failed.
            result = this.fullState == RequestCoordinator.RequestState.RUNNING || this.thumbState == RequestCoordinator.RequestState.RUNNING;
        }
        return result;
    }

    @Override
    public boolean isComplete() {
        boolean result;
        synchronized (this.requestLock) {
            result = this.fullState == RequestCoordinator.RequestState.SUCCESS || this.thumbState == RequestCoordinator.RequestState.SUCCESS;
        }
        return result;
    }

    @Override
    public boolean isCleared() {
        boolean result;
        synchronized (this.requestLock) {
            // Cleared only when both children are CLEARED, the state both start in.
            result = this.fullState == RequestCoordinator.RequestState.CLEARED && this.thumbState == RequestCoordinator.RequestState.CLEARED;
        }
        return result;
    }

    @Override
    public void pause() {
        synchronized (this.requestLock) {
            RequestCoordinator.RequestState requestState = this.fullState;
            RequestCoordinator.RequestState runningState = RequestCoordinator.RequestState.RUNNING;
            if (requestState == runningState) {
                this.fullState = RequestCoordinator.RequestState.PAUSED;
                this.fullRequest.pause();
            }
            if (this.thumbState == runningState) {
                this.thumbState = RequestCoordinator.RequestState.PAUSED;
                this.thumbRequest.pause();
            }
        }
    }

    @Override
    public void clear() {
        synchronized (this.requestLock) {
            RequestCoordinator.RequestState requestState = RequestCoordinator.RequestState.CLEARED;
            this.fullState = requestState;
            // fullRequest is always cleared, even when already CLEARED, while thumbRequest is
            // cleared only when its state shows it was used.
            this.fullRequest.clear();
            if (this.thumbState != requestState) {
                this.thumbState = requestState;
                this.thumbRequest.clear();
            }
        }
    }

    public final boolean isValidRequest(Request request) {
        // fullRequest always qualifies. thumbRequest qualifies only once fullState is FAILED, so
        // its result cannot be accepted while fullRequest is still in play.
        return request.equals(this.fullRequest) || (this.fullState == RequestCoordinator.RequestState.FAILED && request.equals(this.thumbRequest));
    }

    public final boolean parentCanNotifyStatusChanged() {
        RequestCoordinator requestCoordinator = this.parentCoordinator;
        // With no parent every check passes; otherwise the parent decides for this coordinator as
        // a whole.
        return requestCoordinator == null || requestCoordinator.c(this);
    }

    public final boolean parentCanSetImage() {
        RequestCoordinator requestCoordinator = this.parentCoordinator;
        return requestCoordinator == null || requestCoordinator.f(this);
    }

    public final boolean parentCanNotifyCompleted() {
        RequestCoordinator requestCoordinator = this.parentCoordinator;
        return requestCoordinator == null || requestCoordinator.l(this);
    }

    @Override
    public boolean isEquivalentTo(Request other) {
        // Equivalent only to another coordinator whose two children are pairwise equivalent, each
        // compared with the child in the same position.
        if (other instanceof RequestPairCoordinator) {
            RequestPairCoordinator requestPairCoordinator = (RequestPairCoordinator) other;
            return this.fullRequest.isEquivalentTo(requestPairCoordinator.fullRequest) && this.thumbRequest.isEquivalentTo(requestPairCoordinator.thumbRequest);
        }
        return false;
    }
}
