/*
 * Models a lab test or package picked for a prescription, read from JSON by Gson and carried
 * between Android components as a Parcel. Identity rests on testId, name and testTime through
 * equals and hashCode, so the same test at a different time counts as a distinct entry in
 * collections. writeToParcel and LabTestCreator share one field layout in which each nullable
 * Integer or enum comes after a flag, so the two must change together.
 */
package com.daltetix.consultation.rx.labs;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class LabTest implements android.os.Parcelable {
    public static final Parcelable.Creator CREATOR = new LabTestCreator();
    /**
     * Gson reads this value from either a test_id or an id key and always writes it back as
     * test_id.
     */
    @SerializedName(alternate = "id", value = "test_id")
    public Integer testId;
    public String name;
    public TestCategory category;
    public TestType type;
    public String instructions;
    @SerializedName("test_time")
    public String testTime;
    public String subName;
    /**
     * This field is final and has no setter; the no-argument constructor leaves it null, and the
     * parcel still carries it.
     */
    public final String abbreviation;
    public boolean isDuplicate;
    public String displayTestTime;

    public LabTest(final Integer testId, final String name, final TestCategory category, final TestType type, final String instructions, final String testTime, final String subName, final String abbreviation, final boolean isDuplicate, final String displayTestTime) {
        super();
        this.testId = testId;
        this.name = name;
        this.category = category;
        this.type = type;
        this.instructions = instructions;
        this.testTime = testTime;
        this.subName = subName;
        this.abbreviation = abbreviation;
        this.isDuplicate = isDuplicate;
        this.displayTestTime = displayTestTime;
    }

    /**
     * Gson fills instances made by this constructor, so any field the JSON leaves out stays null,
     * and isDuplicate stays false.
     */
    public LabTest() {
        this(null, null, null, null, null, null, null, null, false, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        boolean b = false;
        if (o != null && Intrinsics.areEqual((Object) LabTest.class, (Object) o.getClass())) {
            final LabTest labTest = (LabTest) o;
            // Two null ids count as a match, but a null against a set id, or two different ids,
            // returns false at once.
            if (this.testId != null ? !Intrinsics.areEqual(this.testId, labTest.testId) : labTest.testId != null) {
                return false;
            }
            // Equal only when name and test time also match
            if (Intrinsics.areEqual(this.name, labTest.name)) {
                // For example, two tests with id 4 and the same name but different test times are
                // unequal, yet hashCode gives them the same hash because it skips testTime.
                b = Intrinsics.areEqual(this.testTime, labTest.testTime);
            }
        }
        return b;
    }

    public final String getAbbreviation() {
        return this.abbreviation;
    }

    public final TestCategory getCategory() {
        return this.category;
    }

    public final String getDisplayTestTime() {
        return this.displayTestTime;
    }

    public final String getInstructions() {
        return this.instructions;
    }

    public final String getName() {
        return this.name;
    }

    public final String getSubName() {
        return this.subName;
    }

    public final Integer getTestId() {
        return this.testId;
    }

    public final String getTestTime() {
        return this.testTime;
    }

    public final TestType getType() {
        return this.type;
    }

    /**
     * Uses only testId and name, which equals also compares, so equal tests always hash alike.
     * Example: testId 5 gives 5 * 31 = 155 plus the name hash, and a null testId contributes 0.
     * A null name contributes 0.
     */
    @Override
    public int hashCode() {
        int intValue;
        if (this.testId != null) {
            intValue = this.testId.hashCode();
        } else {
            intValue = 0;
        }
        final int n = intValue * 31;
        return (this.name != null ? this.name.hashCode() : 0) + n;
    }

    public final boolean isDuplicate() {
        return this.isDuplicate;
    }

    public final void setCategory(final TestCategory category) {
        this.category = category;
    }

    public final void setDisplayTestTime(final String s) {
        this.displayTestTime = s;
    }

    public final void setDuplicate(final boolean duplicate) {
        this.isDuplicate = duplicate;
    }

    public final void setInstructions(final String s) {
        this.instructions = s;
    }



    public final void setName(final String s) {
        this.name = s;
    }

    public final void setSubName(final String s) {
        this.subName = s;
    }

    /**
     * testId, name and testTime feed equals, and the first two feed hashCode, so changing them
     * while the test sits in a hash-based set or map key leaves it where lookups can no longer
     * find it.
     */
    public final void setTestId(final Integer n) {
        this.testId = n;
    }

    public final void setTestTime(final String s) {
        this.testTime = s;
    }

    public final void setType(final TestType type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        // Nullable values are preceded by a presence flag
        Integer testId = this.testId;
        if (testId != null) {
            parcel.writeInt(1);
            parcel.writeInt(testId);
        } else {
            parcel.writeInt(0);
        }
        parcel.writeString(this.name);
        if (this.category != null) {
            parcel.writeInt(1);
            // The enum goes out under its constant name, such as PATHOLOGY, rather than its JSON
            // name Pathology, and the reader turns it back with Enum.valueOf.
            parcel.writeString(this.category.name());
        } else {
            parcel.writeInt(0);
        }
        if (this.type != null) {
            parcel.writeInt(1);
            parcel.writeString(this.type.name());
        } else {
            parcel.writeInt(0);
        }
        parcel.writeString(this.instructions);
        parcel.writeString(this.testTime);
        parcel.writeString(this.subName);
        parcel.writeString(this.abbreviation);
        // The boolean is sent as an int, 1 for true and 0 for false, and the reader restores it
        // with readInt() != 0.
        parcel.writeInt(this.isDuplicate ? 1 : 0);
        parcel.writeString(this.displayTestTime);
    }

    public static final class LabTestCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(final Parcel parcel) {
            Integer value;
            if (parcel.readInt() != 0) {
                value = parcel.readInt();
            } else {
                value = null;
            }
            String name = parcel.readString();
            TestCategory testCategory;
            if (parcel.readInt() != 0) {
                // Enum.valueOf throws IllegalArgumentException if the string matches no constant,
                // so renaming a constant breaks reading any parcel that still holds the old name.
                testCategory = Enum.valueOf(TestCategory.class, parcel.readString());
            } else {
                testCategory = null;
            }
            TestType testType;
            if (parcel.readInt() != 0) {
                testType = Enum.valueOf(TestType.class, parcel.readString());
            } else {
                testType = null;
            }
            // The remaining reads run left to right as arguments: instructions, testTime, subName,
            // abbreviation, the duplicate flag and then displayTestTime, which matches the write
            // order.
            return new LabTest(value, name, testCategory, testType, parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() != 0, parcel.readString());
        }

        @Override
        public final Object[] newArray(final int n) {
            return new LabTest[n];
        }
    }
}
