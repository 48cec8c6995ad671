/*
 * Holds the editable weekly availability: the days and their time slots, the durations, a start
 * date and the header labels. fetchData loads these, and onFetchResult stores them and has
 * buildSlotItems turn each checked day's slots into rows in slotItems. The add, remove and toggle
 * methods change a day's slots list and slotItems together, then post an event with the row
 * positions. saveAvailability sends the checked days back, and every result or error reaches the
 * view through viewEvents.
 */
package com.daltetix.consultation.account.manageAvailability

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.daltetix.consultation.account.ProfileApiHandler
import com.daltetix.consultation.network.model.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ApiResult
import unnamed.ManageAvailabilityViewEvent

class ManageAvailabilityViewModel : ViewModel() {


    /**
     * Setting value must happen on the main thread. An inactive observer sees only the latest
     * event, for example Failed after HideLoading.
     */
    private val _viewEvents = MutableLiveData<ManageAvailabilityViewEvent>()
    val viewEvents: LiveData<ManageAvailabilityViewEvent>
        get() = _viewEvents

    /**
     * onFetchResult sets each day's dayIndex to its position here, so the code below uses dayIndex
     * directly as an index into this list.
     */
    val days = mutableListOf<Day>()

    val durations = mutableListOf<Duration>()

    /**
     * Each checked day's rows sit together, in dayIndex order. insertSlotForDay and clearDaySlots
     * rely on this.
     */
    var slotItems = mutableListOf<SlotItem>()

    var startDate: StartDate? = null

    var availabilityHeader: AvailabilityHeader? = null


    var dayTitle = ObservableField<String>()
    var durationTitle = ObservableField<String>()
    var headerTitle = ObservableField<String>()
    var startDateTitle = ObservableField<String>()

    fun removeSlot(position: Int) {
        // Row 0 is never removed. The bound also keeps the position - 2 lookup below in range.
        if (position <= 0 || position >= slotItems.size) return

        val previousIndex = position - 1
        // The row before the removed one becomes the day's last row, so it gets the add label back
        // from the screen header.
        slotItems[previousIndex].availabilityHeader?.apply {
            addAvailability = availabilityHeader?.addAvailability
        }

        // Restore the remove button on the previous item when it is not the first slot of its day
        if (position > 1 && slotItems[previousIndex].dayIndex == slotItems[position - 2].dayIndex) {
            slotItems[previousIndex].availabilityHeader?.apply {
                remove = availabilityHeader?.remove
            }
        }

        // Drops the day's last Slot. This matches the removed row because only a day's last row
        // shows remove. A null slots list is skipped.
        days[slotItems[position].dayIndex].slots?.removeAt((days[slotItems[position].dayIndex].slots?.size ?: 0) - 1)
        slotItems.removeAt(position)

        _viewEvents.value = ManageAvailabilityViewEvent.SlotRemoved(position)
    }

    fun clearDaySlots(dayIndex: Int) {
        // Relies on the day's rows being contiguous. For rows with days 0, 0, 2, 2, 2, clearing
        // day 2 gives 2 and 4, and subList(2, 5).clear() removes those three rows from slotItems
        // itself.
        val startIndex = slotItems.indexOfFirst { it.dayIndex == dayIndex }
        val endIndex = slotItems.indexOfLast { it.dayIndex == dayIndex }

        days[dayIndex].slots?.clear()
        days[dayIndex].state = false
        slotItems.subList(startIndex, endIndex + 1).clear()

        _viewEvents.value = ManageAvailabilityViewEvent.DaySlotsCleared(startIndex, endIndex)
    }

    fun saveAvailability(durationIndex: Int, initialFetch: Boolean) {
        // Sends only checked days that still have a slot. durationIndex must be a valid position
        // in durations.
        val selectedDays = days.filter { day ->
            day.state == true && day.slots.isNullOrEmpty().not()
        }

        val request = AvailabilityRequestModel(
            selectedDays,
            durations[durationIndex].id,
            startDate?.date,
            initialFetch
        )
        _viewEvents.value = ManageAvailabilityViewEvent.Loading
        viewModelScope.launch {
            // The call runs on the IO dispatcher. The when branch then resumes on viewModelScope's
            // main dispatcher, so the events it posts are set on the main thread.
            when (val result = withContext(Dispatchers.IO) {
                ProfileApiHandler.profileApiApi.saveAvailability(request)
            }) {
                is ApiResult.Success -> onSaveResult(result.value)
                is ApiResult.Failure -> reportError(result.error)
            }
        }
    }

    fun reportError(error: Throwable) {
        _viewEvents.value = ManageAvailabilityViewEvent.HideLoading
        _viewEvents.value = ManageAvailabilityViewEvent.Failed(error)
    }

    /**
     * Appends to slotItems without clearing it first. It reads availabilityHeader through
     * copyHeader, so the header must already be set.
     */
    fun buildSlotItems() {
        for (day in days) {
            if (day.state == true) { // Only add days that are checked
                // A checked day with no slots gets one blank Slot and one row with its name and
                // the add label. If slots is null, the Slot is not stored but the row is still
                // added.
                if (day.slots.isNullOrEmpty()) {
                    val slot = Slot()
                    day.slots?.add(0, slot)
                    slotItems.add(
                        SlotItem(
                            day.id,
                            day.dayIndex,
                            day.name,
                            0,
                            slot,
                            availabilityHeader = copyHeader(availabilityHeader?.addAvailability, "")
                        )
                    )
                    continue
                }
                // Labels depend on position. With three slots the rows are: name with no labels,
                // blank with none, then blank with add and remove. A day's only slot gets its name
                // and add, but no remove.
                day.slots?.forEachIndexed { slotIndex, slot ->
                    if (slotIndex == 0 && slotIndex == day.slots?.size?.minus(1)) {
                        slotItems.add(
                            SlotItem(
                                id = day.id,
                                dayIndex = day.dayIndex,
                                name = day.name,
                                slotIndex = 0,
                                slot = slot,
                                availabilityHeader = copyHeader(availabilityHeader?.addAvailability, "")
                            )
                        )
                    } else if (slotIndex == 0) {
                        slotItems.add(
                            SlotItem(
                                id = day.id,
                                dayIndex = day.dayIndex,
                                name = day.name,
                                slotIndex = 0,
                                slot = slot,
                                availabilityHeader = copyHeader("", "")
                            )
                        )
                    } else if (slotIndex == day.slots?.size?.minus(1)) {
                        slotItems.add(
                            SlotItem(
                                id = day.id,
                                dayIndex = day.dayIndex,
                                name = "",
                                slotIndex = slotIndex,
                                slot = slot,
                                availabilityHeader = copyHeader(
                                    availabilityHeader?.addAvailability,
                                    availabilityHeader?.remove
                                )
                            )
                        )
                    } else {
                        slotItems.add(
                            SlotItem(
                                id = day.id,
                                dayIndex = day.dayIndex,
                                name = "",
                                slotIndex = slotIndex,
                                slot = slot,
                                availabilityHeader = copyHeader("", "")
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Appends the row at the very end, so it fits only a day that comes after every day already
     * shown.
     */
    fun addFirstSlot(day: Day) {
        val newSlot = Slot()
        day.slots?.add(0, newSlot)
        val newSlotItem = SlotItem(
            id = day.id,
            dayIndex = day.dayIndex,
            name = day.name,
            slotIndex = 0,
            slot = newSlot,
            availabilityHeader = copyHeader(availabilityHeader?.addAvailability, "")
        )
        slotItems.add(newSlotItem)
        _viewEvents.value = ManageAvailabilityViewEvent.SlotAdded(slotItems.lastIndex)
    }

    fun addSlotAfter(toolbarPosition: Int) {
        // Expects the day's last row. That row loses both labels, and the new row after it takes
        // over add and remove with the next slotIndex.
        val toolbarItem = slotItems[toolbarPosition]
        toolbarItem.availabilityHeader?.apply {
            addAvailability = ""
            remove = ""
        }

        val newSlot = Slot()
        days[toolbarItem.dayIndex].slots?.add(newSlot)

        val newItem = SlotItem(
            id = toolbarItem.id,
            dayIndex = toolbarItem.dayIndex,
            name = "",
            slotIndex = toolbarItem.slotIndex + 1,
            slot = newSlot,
            availabilityHeader = copyHeader(
                availabilityHeader?.addAvailability,
                availabilityHeader?.remove
            )
        )

        slotItems.add(toolbarPosition + 1, newItem)

        _viewEvents.value = ManageAvailabilityViewEvent.SlotInserted(toolbarPosition + 1)
    }

    fun insertSlotForDay(dayIndex: Int) {
        val day = days[dayIndex]

        // Keeps rows in day order. With rows for days 1, 1, 4, inserting day 2 gives position 2,
        // before day 4. A result of -1 means no later day is shown.
        val insertPosition = (slotItems.indexOfFirst { it.dayIndex > dayIndex })

        if (insertPosition == -1) {
            addFirstSlot(day)
        } else {
            val newSlot = Slot()
            day.slots?.add(0, newSlot)

            val newItem = SlotItem(
                id = day.id,
                dayIndex = day.dayIndex,
                name = day.name,
                slotIndex = 0,
                slot = newSlot,
                availabilityHeader = copyHeader(availabilityHeader?.addAvailability, "")
            )

            slotItems.add(insertPosition, newItem)

            _viewEvents.value = ManageAvailabilityViewEvent.SlotAdded(insertPosition)
        }
    }

    fun fetchData() {
        _viewEvents.value = ManageAvailabilityViewEvent.Loading
        viewModelScope.launch {
            when (val result = withContext(Dispatchers.IO) {
                ProfileApiHandler.profileApiApi.getAvailability()
            }) {
                is ApiResult.Success -> onFetchResult(result.value)
                is ApiResult.Failure -> reportError(result.error)
            }

        }
    }

    // Copy of the screen header with the given add and remove labels
    fun copyHeader(addAvailability: String?, remove: String?): AvailabilityHeader? {
        // A data class copy is a new object, so the in-place label edits in removeSlot and
        // addSlotAfter change only that row. With no screen header, this returns null.
        return availabilityHeader?.copy(addAvailability = addAvailability, remove = remove)
    }

    fun onFetchResult(response: ApiResponse<AvailabilityResponse>?) {
        _viewEvents.value = ManageAvailabilityViewEvent.HideLoading
        // If the response or its data is null, only HideLoading is posted and DataLoaded never
        // follows.
        response?.data?.run {
            this@ManageAvailabilityViewModel.availabilityHeader = this.availabilityHeader
            this@ManageAvailabilityViewModel.startDate = this.startDate
            //calculating days
            dayData?.days?.let { daysList ->
                daysList.forEachIndexed { index, day ->
                    day.dayIndex = index
                }
                days.addAll(daysList)
            }

            //calculating durations
            durationData.durations?.let { durationList ->
                durations.addAll(durationList)
            }

            dayData?.title?.apply { dayTitle.set(this) }
            durationData.title?.apply { durationTitle.set(this) }
            availabilityHeader?.title?.apply { headerTitle.set(this) }
            startDate?.title?.apply { startDateTitle.set(this) }

            // Runs after days and availabilityHeader are set, because rows are built from both.
            buildSlotItems()
            _viewEvents.value = ManageAvailabilityViewEvent.DataLoaded
        }

    }


    fun onSaveResult(response: ApiResponse<SaveAvailabilityResponse>) {
        _viewEvents.value = ManageAvailabilityViewEvent.HideLoading
        _viewEvents.value =
            ManageAvailabilityViewEvent.SaveCompleted(response.data?.popupInfo, response.data?.type)
    }

    fun toggleDay(dayIndex: Int, currentState: Boolean?) {
        // The day is switched: a checked day becomes unchecked, an unchecked or unset one checked
        val newState = currentState != true

        // Uses the caller's currentState rather than days[dayIndex].state. The assignment below
        // sets the final state in either branch.
        if (currentState == true) {
            clearDaySlots(dayIndex)
        } else {
            insertSlotForDay(dayIndex)
        }

        //toggle day.state
        days[dayIndex].state = newState
        _viewEvents.value = ManageAvailabilityViewEvent.DayToggled(dayIndex)
    }
}
