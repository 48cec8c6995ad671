/*
 * Describes one prescribed medicine: name, SKU id, drug form, instructions, repeat and
 * food-interaction strings with their display texts, a nested Duration, and a list of
 * MedicineFrequency intake slots. Gson fills it from JSON, and it travels between Android
 * components as a Parcelable whose write and read steps mirror each other field by field. Equality
 * and hashing depend on the name alone, so collections treat two entries with the same name as one
 * medicine. The duration and frequencies fields are expected to be non-null: the main constructor
 * and their setters reject null, and writeToParcel dereferences both.
 */
package com.daltetix.consultation.rx.medicine;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

/**
 * Keep stops code shrinking from removing or renaming these fields, which Gson finds by name
 * through reflection.
 */
@Keep
public final class Medicine implements Parcelable {
    public String repeat;
    public Duration duration;
    public String instructions;
    /**
     * Gson reads the id from "sku_id", or from "id" when that key is used instead; being an
     * Integer, it stays null when neither is present.
     */
    @SerializedName(
            value = "sku_id",
            alternate = {"id"}
    )
    public Integer skuId;
    public String name;

    public final String getForm() {
        return form;
    }

    public final void setForm(String form) {
        this.form = form;
    }

    @SerializedName("drug_form")
    public String form;
    @SerializedName("food_interaction")
    public String foodInteraction;
    public List<MedicineFrequency> frequencies;

    public final String getFoodInteractionDisplayValue() {
        return this.foodInteractionDisplayValue;
    }

    public final void setFoodInteractionDisplayValue(String foodInteractionDisplayValue) {
        this.foodInteractionDisplayValue = foodInteractionDisplayValue;
    }

    public String foodInteractionDisplayValue;

    /**
     * type and url have no setters, so the constructors (or Gson's reflection) set them; both
     * still travel in the parcel.
     */
    public final String type;


    public final String url;

    public final boolean isExpanded() {
        return this.isExpanded;
    }

    public final void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    /**
     * Without a SerializedName, Gson maps this from a JSON key spelled like the field; it defaults
     * to false and is parcelled as 1 or 0.
     */
    public boolean isExpanded;


    public final String getRepeatDisplayValue() {
        return repeatDisplayValue;
    }

    public final void setRepeatDisplayValue(String repeatDisplayValue) {
        this.repeatDisplayValue = repeatDisplayValue;
    }

    public String repeatDisplayValue;

    public final Duration getDuration() {
        return this.duration;
    }

    public final String getFoodInteraction() {
        return this.foodInteraction;
    }

    public final List<MedicineFrequency> getFrequencies() {
        return this.frequencies;
    }

    public final String getInstructions() {
        return this.instructions;
    }

    public final String getName() {
        return this.name;
    }

    public final String getRepeat() {
        return this.repeat;
    }

    public final Integer getSkuId() {
        return this.skuId;
    }


    public final void setDuration(Duration duration) {
        // Throws when given null, which keeps the duration.writeToParcel call in writeToParcel
        // from hitting a null.
        Intrinsics.checkParameterIsNotNull(duration, "<set-?>");
        this.duration = duration;
    }

    public final void setFoodInteraction(String foodInteraction) {
        this.foodInteraction = foodInteraction;
    }

    public final void setFrequencies(List<MedicineFrequency> frequencies) {
        Intrinsics.checkParameterIsNotNull(frequencies, "<set-?>");
        this.frequencies = frequencies;
    }

    public final void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public final void setSkuId(Integer skuId) {
        this.skuId = skuId;
    }

    // Two medicines are equal when they have the same name
    @Override
    public boolean equals(Object other) {
        // Comparing getClass rather than using instanceof means only exact Medicine instances can
        // be equal; Intrinsics.areEqual also lets two null names count as equal.
        if (this == other) return true;
        else if (other != null && Intrinsics.areEqual(Medicine.class, other.getClass())) {
            Medicine medicine = (Medicine) other;
            return Intrinsics.areEqual(this.name, medicine.name);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        String name = this.name;
        // Hashes only the name to stay consistent with equals; every null-named medicine hashes to
        // 0.
        return name != null ? name.hashCode() : 0;
    }

    // Default-arguments constructor: each set bit in mask selects the default for that parameter
    public Medicine(String repeat, Duration duration, String instructions, Integer skuId, String name, String form,
                    String foodInteraction, List frequencies, String foodInteractionDisplayValue, String type,
                    String url, boolean isExpanded, String repeatDisplayValue, int mask, DefaultConstructorMarker marker) {
        // Example: the no-arg constructor passes mask 8191, which sets all 13 low bits, so every
        // parameter takes its default: a new Duration (value 5, null strings), an empty ArrayList
        // with capacity 5 for frequencies, isExpanded false, and null for the rest.
        this((mask & 1) != 0 ? null : repeat,
                (mask & 2) != 0 ? new Duration(0, (String) null, (String) null, 7, (DefaultConstructorMarker) null) : duration,
                (mask & 4) != 0 ? null : instructions, (mask & 8) != 0 ? null : skuId,
                (mask & 16) != 0 ? null : name, (mask & 32) != 0 ? null : form,
                (mask & 64) != 0 ? null : foodInteraction,
                (mask & 128) != 0 ? (List) (new ArrayList(5)) : frequencies,
                (mask & 256) != 0 ? null : foodInteractionDisplayValue, (mask & 512) != 0 ? null : type,
                (mask & 1024) != 0 ? null : url, (mask & 2048) != 0 ? false : isExpanded,
                (mask & 4096) != 0 ? null : repeatDisplayValue);
    }

    public Medicine(String repeat, Duration duration, String instructions,
                    Integer skuId, String name, String form, String foodInteraction,
                    List<MedicineFrequency> frequencies, String foodInteractionDisplayValue, String type,
                    String url, boolean isExpanded, String repeatDisplayValue) {
        super();
        // These checks throw on null; the default-arguments path never trips them because it
        // substitutes a fresh Duration and list.
        Intrinsics.checkParameterIsNotNull(duration, "duration");
        Intrinsics.checkParameterIsNotNull(frequencies, "frequencies");
        this.repeat = repeat;
        this.duration = duration;
        this.instructions = instructions;
        this.skuId = skuId;
        this.name = name;
        this.form = form;
        this.foodInteraction = foodInteraction;
        this.frequencies = frequencies;
        this.foodInteractionDisplayValue = foodInteractionDisplayValue;
        this.type = type;
        this.url = url;
        this.isExpanded = isExpanded;
        this.repeatDisplayValue = repeatDisplayValue;
    }

    public Medicine() {
        this((String) null, (Duration) null, (String) null, (Integer) null, (String) null, (String) null,
                (String) null, (List<MedicineFrequency>) null, (String) null, (String) null, (String) null, false, (String) null,
                8191, (DefaultConstructorMarker) null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkParameterIsNotNull(dest, "parcel");
        dest.writeString(this.repeat);
        // The duration is written inline with no presence flag, so it must be non-null here;
        // MedicineCreator reads it back with Duration.CREATOR at the same position.
        this.duration.writeToParcel(dest, 0);
        dest.writeString(this.instructions);
        Integer skuId = this.skuId;
        // The nullable Integer is written as a 1 or 0 marker, followed by the value only when
        // present; skuId 42 writes 1 then 42, while null writes just 0.
        if (skuId != null) {
            dest.writeInt(1);
            dest.writeInt(skuId);
        } else {
            dest.writeInt(0);
        }

        dest.writeString(this.name);
        dest.writeString(this.form);
        dest.writeString(this.foodInteraction);
        List<MedicineFrequency> frequencies = this.frequencies;
        // The element count goes first so the reader knows how many MedicineFrequency records
        // follow; each record writes its own presence flag, time name and quantity.
        dest.writeInt(frequencies.size());
        Iterator<MedicineFrequency> iterator = frequencies.iterator();

        while (iterator.hasNext()) {
            MedicineFrequency frequency = iterator.next();
            frequency.writeToParcel(dest, 0);
        }

        dest.writeString(this.foodInteractionDisplayValue);
        dest.writeString(this.type);
        dest.writeString(this.url);
        dest.writeInt(this.isExpanded ? 1 : 0);
        dest.writeString(this.repeatDisplayValue);
    }

    public static final class MedicineCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            String repeat = parcel.readString();
            Duration duration = (Duration) Duration.CREATOR.createFromParcel(parcel);
            String instructions = parcel.readString();
            Integer skuId;
            // Mirrors the marker from writeToParcel: a nonzero marker means the next int is the
            // id, and 0 means nothing follows.
            if (0 != parcel.readInt()) {
                skuId = parcel.readInt();
            } else {
                skuId = (Integer) null;
            }

            String name = parcel.readString();
            String form = parcel.readString();
            String foodInteraction = parcel.readString();
            int count = parcel.readInt();
            // Sized from the count read just before; a count of 0 gives an empty list, and
            // otherwise the loop reads exactly that many frequencies.
            Collection frequencies = (Collection) (new ArrayList(count));
            for (int index = 0; index < count; ++index) {
                Object frequency = MedicineFrequency.CREATOR.createFromParcel(parcel);
                frequencies.add(frequency);
            }

            List frequencyList = (List) frequencies;
            String foodInteractionDisplayValue = parcel.readString();
            String type = parcel.readString();
            // The last three reads sit in the argument list, and left-to-right evaluation reads
            // url, isExpanded and repeatDisplayValue in the order they were written.
            return new Medicine(repeat, duration, instructions, skuId, name, form, foodInteraction, frequencyList,
                    foodInteractionDisplayValue, type, parcel.readString(), parcel.readInt() != 0, parcel.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new Medicine[size];
        }
    }

    public static final Parcelable.Creator CREATOR = new MedicineCreator();
}
