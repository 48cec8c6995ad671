package unnamed

import com.daltetix.consultation.dialog.DialogData

/** What ManageLeavesViewModel tells ManageLeavesActivity. */
sealed class ManageLeavesState {
    object Loading : ManageLeavesState()
    object Idle : ManageLeavesState()
    object Loaded : ManageLeavesState()
    /** The leave at position was deleted; data is the server's dialog about it. */
    class Removed(val position: Int, val data: DialogData?) : ManageLeavesState()
}
