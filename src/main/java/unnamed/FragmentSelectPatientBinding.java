// Stands for the class Android's build generates from res/layout/fragment_select_patient.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import com.daltetix.consultation.R;

/** The patients of a conversation. */
public final class FragmentSelectPatientBinding {
    /**
     * The inflated or passed-in view; getRoot hands it back.
     */
    private final View root;
    public final RecyclerView rvPatients;
    public final Button btnNewPatient;
    public final ProgressBar progressBar;

    /**
     * Reads the three views by id once. A missing id leaves its field null rather than failing
     * here.
     */
    private FragmentSelectPatientBinding(View root) {
        this.root = root;
        this.rvPatients = root.findViewById(R.id.rv_patients);
        this.btnNewPatient = root.findViewById(R.id.btn_new_patient);
        this.progressBar = root.findViewById(R.id.progress_bar);
    }

    public View getRoot() {
        return root;
    }

    public static FragmentSelectPatientBinding bind(View view) {
        return new FragmentSelectPatientBinding(view);
    }

    public static FragmentSelectPatientBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the layout_* attributes of the XML root are dropped and the
        // caller attaches the view.
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true, the inflater returns parent itself, so the binding is rooted at
     * the parent and searches its tree.
     */
    public static FragmentSelectPatientBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.fragment_select_patient, parent, attachToParent));
    }
}
