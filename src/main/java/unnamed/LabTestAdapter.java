/*
 * Shows an editable list of lab tests in a RecyclerView, one row per testList entry, each with a
 * name, a when-to-conduct spinner built from testTimings, an instructions field, a duplicate
 * warning and a remove button. onCreateViewHolder wires each row's listeners once; when they fire
 * they read the holder's current adapter position and report removals, instruction edits and
 * timing choices to LabTestListener instead of changing testList. onBindViewHolder pushes one
 * LabTest into a recycled row, first recomputing that test's duplicate flag on the shared LabTest
 * object. Choosing a timing also calls notifyItemChanged, so the row is bound again.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.daltetix.consultation.R;
import com.daltetix.consultation.rx.labs.LabTest;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.android.extensions.LayoutContainer;
import java.util.List;

public final class LabTestAdapter extends RecyclerView.Adapter<LabTestAdapter.LabTestViewHolder> {
    public final LabTestListener listener;
    /**
     * Spinner label compared ignoring case to decide whether the instructions layout is shown.
     */
    public final String otherOption;
    /**
     * The adapter reads this list and changes only each LabTest's duplicate flag; adding or
     * removing entries is left to whoever holds the list, followed by the matching RecyclerView
     * notify call.
     */
    public final List<LabTest> testList;
    /**
     * Shared spinner entries for every row; the timingIndex passed to onTestTimeSelected is an
     * index into this list.
     */
    public final List<String> testTimings;

    public LabTestAdapter(List<LabTest> list, LabTestListener labTestListener, List<String> list2) {
        Intrinsics.checkParameterIsNotNull(list, "testList");
        Intrinsics.checkParameterIsNotNull(labTestListener, "listener");
        Intrinsics.checkParameterIsNotNull(list2, "testTimings");
        this.testList = list;
        this.listener = labTestListener;
        this.testTimings = list2;
        this.otherOption = "other";
    }

    // Marks the test as duplicate when an equal test appears at another position.
    public final void updateDuplicateFlag(int i) {
        LabTest labTest = this.testList.get(i);
        int size = this.testList.size();
        // Compares with equals through Intrinsics.areEqual, skipping index i itself. For [A, B, A]
        // and i = 0, index 0 is skipped, B differs and index 2 matches, so the flag becomes true;
        // for i = 1 the loop ends false, as it does for a one-item list. Only the test at i is
        // written; its twin gets its flag when its own row binds.
        for (int i2 = 0; i2 < size; i2++) {
            if (i2 != i && Intrinsics.areEqual(labTest, this.testList.get(i2))) {
                labTest.setDuplicate(true);
                return;
            }
            // Written on each non-matching step so a test whose twin was removed loses a stale
            // true; a later match still overrides it before returning.
            labTest.setDuplicate(false);
        }
    }

    public final void dispatchRemove(int i) {
        // -1 is the position RecyclerView reports for a holder no longer tied to an item, so
        // clicks on such a row send nothing.
        if (i != -1) {
            this.listener.onTestRemove(i);
        }
    }

    /**
     * Added once per holder, so the same watcher serves every item the row is recycled to,
     * reporting the full text with the position the holder has at that moment. Because
     * bindInstructions calls setText, binding a row also reports its bound text back through this
     * watcher.
     */
    public final void setupInstructionsWatcher(LabTestViewHolder labTestViewHolder) {
        // Every view lookup in this class that finds nothing ends in Intrinsics.throwNpe, which
        // throws a NullPointerException, so the item layout must hold every id used.
        TextInputEditText textInputEditText = (TextInputEditText) labTestViewHolder.getViewById(R.id.specialInstructions);
        if (textInputEditText != null) {
            textInputEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    Intrinsics.checkParameterIsNotNull(s, "s");
                    listener.onTestInstructionsChanged(s.toString(), labTestViewHolder.getAdapterPosition());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Intrinsics.checkParameterIsNotNull(s, "s");
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Intrinsics.checkParameterIsNotNull(s, "s");
                }
            });
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    /**
     * Runs once per holder; the listener survives recycling and reads the holder's position on
     * each selection.
     */
    public final void setupWhenSpinner(LabTestViewHolder labTestViewHolder) {
        AppCompatSpinner appCompatSpinner = (AppCompatSpinner) labTestViewHolder.getViewById(R.id.whenToConductSpinner);
        if (appCompatSpinner != null) {
            appCompatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Intrinsics.checkParameterIsNotNull(parent, "parent");
                    // view is null while the spinner has no row laid out, so the keyboard is
                    // hidden through the spinner itself below.
                    // Special instructions are only shown for the "other" timing option.
                    if (StringsKt.equals(parent.getItemAtPosition(position).toString(), otherOption, true)) {
                        // VISIBLE (0) shows the instructions layout for the other option; GONE (8)
                        // in the else branch hides it and frees its space.
                        TextInputLayout textInputLayout = (TextInputLayout) labTestViewHolder.getViewById(R.id.specialInstructionsLayout);
                        if (textInputLayout != null) {
                            textInputLayout.setVisibility(0);
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    } else {
                        TextInputLayout textInputLayout2 = (TextInputLayout) labTestViewHolder.getViewById(R.id.specialInstructionsLayout);
                        if (textInputLayout2 != null) {
                            textInputLayout2.setVisibility(8);
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    }
                    // Only while the holder still has a position: the spinner index goes to the
                    // listener and notifyItemChanged runs onBindViewHolder again, where
                    // bindTestTime reselects from the LabTest's stored times.
                    if (labTestViewHolder.getAdapterPosition() != -1) {
                        listener.onTestTimeSelected(position, labTestViewHolder.getAdapterPosition());
                        LabTestAdapter.this.notifyItemChanged(labTestViewHolder.getAdapterPosition());
                    }
                    // The keyboard is hidden even when the position check above fails.
                    AppUtils.INSTANCE.hideKeyboard(parent);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Intrinsics.checkParameterIsNotNull(parent, "parent");
                    AppUtils keyboardUtils = AppUtils.INSTANCE;
                    View selectedView = parent.getSelectedView();
                    Intrinsics.checkExpressionValueIsNotNull(selectedView, "parent.selectedView");
                    keyboardUtils.hideKeyboard(selectedView);
                }
            });
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    /**
     * Turning off horizontal scrolling and allowing Integer.MAX_VALUE lines lets instructions wrap
     * onto as many lines as needed. 6 is EditorInfo.IME_ACTION_DONE and 1 is
     * InputType.TYPE_CLASS_TEXT, applied with setRawInputType, which leaves the line settings here
     * in place.
     */
    public final void configureInstructionsInput(LabTestViewHolder labTestViewHolder) {
        EditText editText = (TextInputEditText) labTestViewHolder.getViewById(R.id.specialInstructions);
        if (editText != null) {
            editText.setHorizontallyScrolling(false);
            editText.setImeOptions(6);
            editText.setRawInputType(1);
            editText.setMaxLines(Integer.MAX_VALUE);
            return;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    public int getItemCount() {
        // Follows testList directly, so it changes as soon as that list is edited.
        return this.testList.size();
    }

    @Override
    public LabTestViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        // attachToRoot is false because RecyclerView adds the row itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.labs_list_item, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "view");
        LabTestViewHolder labTestViewHolder = new LabTestViewHolder(inflate);
        TextView textView = (TextView) labTestViewHolder.getViewById(R.id.removeButton);
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchRemove(labTestViewHolder.getAdapterPosition());
                }
            });
            // Each row gets its own ArrayAdapter over the shared testTimings, so spinner positions
            // match testTimings indexes.
            ArrayAdapter arrayAdapter = new ArrayAdapter(viewGroup.getContext(), R.layout.spinner_layout, this.testTimings);
            AppCompatSpinner appCompatSpinner = (AppCompatSpinner) labTestViewHolder.getViewById(R.id.whenToConductSpinner);
            if (appCompatSpinner != null) {
                // The adapter must be set before any bind, since bindTestTime selects by index
                // into it.
                appCompatSpinner.setAdapter(arrayAdapter);
                setupWhenSpinner(labTestViewHolder);
                setupInstructionsWatcher(labTestViewHolder);
                configureInstructionsInput(labTestViewHolder);
                return labTestViewHolder;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    public void onBindViewHolder(LabTestViewHolder labTestViewHolder, int i) {
        Intrinsics.checkParameterIsNotNull(labTestViewHolder, "holder");
        LabTest labTest = this.testList.get(i);
        bindTestTime(labTestViewHolder, labTest);
        // Must run before bindDuplicateError, which only reads the flag set here.
        updateDuplicateFlag(i);
        TextView textView = (TextView) labTestViewHolder.getViewById(R.id.testName);
        if (textView != null) {
            textView.setText(labTest.getName());
            bindDuplicateError(labTestViewHolder, labTest);
            bindInstructions(labTestViewHolder, labTest);
            return;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    /**
     * Selects the first timing that equals, ignoring case, either the display time or the test
     * time. If none matches, the first timing is selected so a recycled holder does not keep its old one.
     * The spinner reports the selection after its next layout, outside this bind.
     */
    public final void bindTestTime(LabTestViewHolder labTestViewHolder, LabTest labTest) {
        // For timings [Today, Tomorrow, Other] and a test whose display time is "other", index 2
        // is selected. At each index the display time is tried before the test time, so the lowest
        // index matching either wins.
        int size = this.testTimings.size();
        for (int i = 0; i < size; i++) {
            String str = this.testTimings.get(i);
            if (StringsKt.equals(str, labTest.getDisplayTestTime(), true)) {
                AppCompatSpinner appCompatSpinner = (AppCompatSpinner) labTestViewHolder.getViewById(R.id.whenToConductSpinner);
                if (appCompatSpinner != null) {
                    appCompatSpinner.setSelection(i, false);
                    return;
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                if (StringsKt.equals(str, labTest.getTestTime(), true)) {
                    AppCompatSpinner appCompatSpinner2 = (AppCompatSpinner) labTestViewHolder.getViewById(R.id.whenToConductSpinner);
                    if (appCompatSpinner2 != null) {
                        appCompatSpinner2.setSelection(i, false);
                        return;
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
            }
        }
        // With no timings nothing is selected, as index 0 would not exist.
        if (size > 0) {
            AppCompatSpinner appCompatSpinner3 = (AppCompatSpinner) labTestViewHolder.getViewById(R.id.whenToConductSpinner);
            if (appCompatSpinner3 != null) {
                appCompatSpinner3.setSelection(0, false);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, and both clear the field with setText(null), so
     * a recycled row never shows an earlier test's text. Either branch fires the instructions
     * watcher.
     */
    public final void bindInstructions(LabTestViewHolder labTestViewHolder, LabTest labTest) {
        if (!TextUtils.isEmpty(labTest.getInstructions())) {
            TextInputEditText textInputEditText = (TextInputEditText) labTestViewHolder.getViewById(R.id.specialInstructions);
            if (textInputEditText != null) {
                textInputEditText.setText(labTest.getInstructions());
                return;
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            TextInputEditText textInputEditText2 = (TextInputEditText) labTestViewHolder.getViewById(R.id.specialInstructions);
            if (textInputEditText2 != null) {
                textInputEditText2.setText(null);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }

    /**
     * The error line and message always share one visibility: VISIBLE (0) while the flag from
     * updateDuplicateFlag is true, GONE (8) otherwise, so a recycled row drops an old warning.
     */
    public final void bindDuplicateError(LabTestViewHolder labTestViewHolder, LabTest labTest) {
        if (labTest.isDuplicate()) {
            View viewById = labTestViewHolder.getViewById(R.id.errorLine);
            if (viewById != null) {
                viewById.setVisibility(0);
                TextView textView = (TextView) labTestViewHolder.getViewById(R.id.errorMsg);
                if (textView != null) {
                    textView.setVisibility(0);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            View viewById2 = labTestViewHolder.getViewById(R.id.errorLine);
            if (viewById2 != null) {
                viewById2.setVisibility(8);
                TextView textView2 = (TextView) labTestViewHolder.getViewById(R.id.errorMsg);
                if (textView2 != null) {
                    textView2.setVisibility(8);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }

    /**
     * Receives row events; position is the holder's adapter position when the event happened, and
     * onTestRemove is only called with a position other than -1.
     */
    public interface LabTestListener {
        void onTestRemove(int position);

        void onTestInstructionsChanged(String instructions, int position);

        void onTestTimeSelected(int timingIndex, int position);
    }

    public final class LabTestViewHolder extends RecyclerView.ViewHolder implements LayoutContainer {
        /**
         * Created on the first lookup and keyed by the boxed view id.
         */
        public HashMap viewCache;

        public LabTestViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        }

        @Override
        public View getContainerView() {
            return itemView;
        }

        // Finds a view in the item layout once and caches it by id.
        public View getViewById(int id) {
            // Lazily creating the map keeps rows that never look up a view from allocating one.
            if (viewCache == null) {
                viewCache = new HashMap<>();
            }
            View view = (View) viewCache.get(id);
            if (view == null) {
                View containerView = getContainerView();
                if (containerView == null) {
                    return null;
                }
                view = containerView.findViewById(id);
                // A null result is stored too, but a null read from the map counts as a miss, so
                // an id absent from the layout is searched again on every call.
                viewCache.put(id, view);
            }
            return view;
        }
    }
}
