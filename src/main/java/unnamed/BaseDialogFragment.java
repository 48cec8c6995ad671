package unnamed;

import androidx.fragment.app.DialogFragment;

/**
 * The common base of the app's dialog fragments (SaveTemplateDialog, SaveTemplateDialogFragment,
 * TemplateNameDialogFragment, DateFilterDialogFragment). Their own code does all the work; this
 * adds nothing to androidx's DialogFragment.
 */
public abstract class BaseDialogFragment extends DialogFragment {
}
