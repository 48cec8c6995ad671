package unnamed

/** What ConsultationViewModel tells ConsultationFragment about its paged list. */
sealed class PagedListState {
    object Loading : PagedListState()
    object LoadingComplete : PagedListState()
    /** The first page arrived; isSearching: a search query was sent with it. */
    class Loaded(val isRefresh: Boolean, val isSearching: Boolean) : PagedListState()
    object LoadingMore : PagedListState()
    object LoadMoreComplete : PagedListState()
    object MoreLoaded : PagedListState()
    class Error(val error: Throwable) : PagedListState()
}
