/*
 * Events form a sealed hierarchy, so a when expression over ManageAvailabilityViewEvent can cover
 * every case without an else branch.
 */
package unnamed

import com.daltetix.consultation.dialog.DialogData

/** What ManageAvailabilityViewModel tells ManageAvailabilityFragment; positions are slot rows. */
sealed class ManageAvailabilityViewEvent {
    object Loading : ManageAvailabilityViewEvent()
    object HideLoading : ManageAvailabilityViewEvent()
    class Failed(val error: Throwable) : ManageAvailabilityViewEvent()
    object DataLoaded : ManageAvailabilityViewEvent()
    /**
     * Both fields are nullable, so a completed save may bring no popup data and no type.
     */
    class SaveCompleted(val popupInfo: DialogData?, val type: String?) : ManageAvailabilityViewEvent()
    class SlotRemoved(val position: Int) : ManageAvailabilityViewEvent()
    class SlotAdded(val position: Int) : ManageAvailabilityViewEvent()
    class SlotInserted(val position: Int) : ManageAvailabilityViewEvent()
    /**
     * This event covers a range of rows rather than a single position.
     */
    class DaySlotsCleared(val startIndex: Int, val endIndex: Int) : ManageAvailabilityViewEvent()
    class DayToggled(val dayIndex: Int) : ManageAvailabilityViewEvent()
}
