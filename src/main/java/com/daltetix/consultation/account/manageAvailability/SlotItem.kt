/*
 * Bundles an optional slot with its day index, slot index, id, name and header.
 */
package com.daltetix.consultation.account.manageAvailability

import androidx.annotation.Keep

@Keep
data class SlotItem(val id: String?, val dayIndex: Int, val name: String?, val slotIndex: Int, val slot: Slot?, val availabilityHeader: AvailabilityHeader?)
