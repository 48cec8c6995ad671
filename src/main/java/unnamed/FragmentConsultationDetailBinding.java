// Stands for the class Android's build generates from res/layout/fragment_consultation_detail.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.daltetix.consultation.R;

/** The sections of one consultation. */
public final class FragmentConsultationDetailBinding {
    /**
     * The view handed to bind and returned by getRoot.
     */
    private final View root;
    /**
     * The section containers (personalDetailLayout, cancellationLayout, patientDetailLayout,
     * attachedPrescriptionsLayout, modesLayout) are plain Views. The TextViews, ImageViews and
     * lists inside each one are looked up separately, so showing or hiding a container and filling
     * its children are separate calls.
     */
    public final View personalDetailLayout;
    public final TextView personalDetailHeader;
    public final TextView personalDetailSubHeader;
    public final TextView consultationId;
    public final TextView timing;
    /**
     * This field is a Button, so the view with this id must be a Button or a subclass. Otherwise
     * the assignment in the constructor throws ClassCastException.
     */
    public final Button consultActionCta;
    public final View cancellationLayout;
    public final ImageView cancellationIcon;
    public final TextView cancellationText;
    public final View patientDetailLayout;
    public final TextView patientDetailHeader;
    /**
     * A LinearLayout, not a RecyclerView, so unlike attachedPrescriptionsList it takes no adapter.
     */
    public final LinearLayout patientDetailContainer;
    public final View attachedPrescriptionsLayout;
    public final TextView attachedPrescriptionsHeader;
    /**
     * A RecyclerView, so it shows no items until a caller gives it an adapter.
     */
    public final RecyclerView attachedPrescriptionsList;
    /**
     * Three mode slots, each a container View with its own ImageView. Only modeThree also has a
     * name TextView.
     */
    public final View modesLayout;
    public final View modeOne;
    public final ImageView modeOneImage;
    public final View modeTwo;
    public final ImageView modeTwoImage;
    public final View modeThree;
    public final ImageView modeThreeImage;
    public final TextView modeThreeName;
    public final ProgressBar loader;

    /**
     * All 24 view fields are filled once, in declaration order. An id absent from the inflated
     * layout leaves its field null.
     */
    private FragmentConsultationDetailBinding(View root) {
        this.root = root;
        this.personalDetailLayout = root.findViewById(R.id.personal_detail_layout);
        this.personalDetailHeader = root.findViewById(R.id.personal_detail_header);
        this.personalDetailSubHeader = root.findViewById(R.id.personal_detail_sub_header);
        this.consultationId = root.findViewById(R.id.consultation_id);
        this.timing = root.findViewById(R.id.timing);
        this.consultActionCta = root.findViewById(R.id.consult_action_cta);
        this.cancellationLayout = root.findViewById(R.id.cancellation_layout);
        this.cancellationIcon = root.findViewById(R.id.cancellation_icon);
        this.cancellationText = root.findViewById(R.id.cancellation_text);
        this.patientDetailLayout = root.findViewById(R.id.patient_detail_layout);
        this.patientDetailHeader = root.findViewById(R.id.patient_detail_header);
        this.patientDetailContainer = root.findViewById(R.id.patient_detail_container);
        this.attachedPrescriptionsLayout = root.findViewById(R.id.attached_prescriptions_layout);
        this.attachedPrescriptionsHeader = root.findViewById(R.id.attached_prescriptions_header);
        this.attachedPrescriptionsList = root.findViewById(R.id.attached_prescriptions_list);
        this.modesLayout = root.findViewById(R.id.modes_layout);
        this.modeOne = root.findViewById(R.id.mode_one);
        this.modeOneImage = root.findViewById(R.id.mode_one_image);
        this.modeTwo = root.findViewById(R.id.mode_two);
        this.modeTwoImage = root.findViewById(R.id.mode_two_image);
        this.modeThree = root.findViewById(R.id.mode_three);
        this.modeThreeImage = root.findViewById(R.id.mode_three_image);
        this.modeThreeName = root.findViewById(R.id.mode_three_name);
        this.loader = root.findViewById(R.id.loader);
    }

    public View getRoot() {
        return root;
    }

    public static FragmentConsultationDetailBinding bind(View view) {
        // Makes no checks of its own. A view without these ids still yields a binding, with null
        // fields.
        return new FragmentConsultationDetailBinding(view);
    }

    public static FragmentConsultationDetailBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so the XML root's layout_* attributes are ignored and the
        // caller must attach the view.
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, LayoutInflater returns parent, so the binding roots itself at
     * the parent's tree and looks up ids there.
     */
    public static FragmentConsultationDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.fragment_consultation_detail, parent, attachToParent));
    }
}
