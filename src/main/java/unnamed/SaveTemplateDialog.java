/*
 * Dialog fragment that asks for a template name and hands a new Template to the hosting Context,
 * which must implement OnSaveListener. Factory.newEditInstance puts the existing name in the
 * arguments, so onViewCreated prefills it with the cursor at the end. Every view lookup goes
 * through a cache that is filled lazily and cleared in onDestroyView. Saving runs validateName
 * first, and only a name with visible characters reaches the listener.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.daltetix.consultation.R;
import com.daltetix.consultation.rx.template.erx.Template;

import java.util.HashMap;

/*
* Dialog to save template with customised name.
*/
public final class SaveTemplateDialog extends BaseDialogFragment {
  /**
   * Assigned from the host Context in onAttach, before any view exists.
   */
  public SaveTemplateDialog.OnSaveListener listener;

  /**
   * Maps view ids to found views; null until the first lookup and emptied when the view is
   * destroyed.
   */
  public HashMap _$_findViewCache;

  /**
   * Creates dialogs: newInstance for a blank name, newEditInstance to prefill an existing one.
   */
  public static final SaveTemplateDialog.Factory factory = new SaveTemplateDialog.Factory((DefaultConstructorMarker)null);

  /**
   * Shared TemplateNameFilter, set on the name field so rejected characters are refused as they
   * are typed.
   */
  public final InputFilter nameFilter;

  /**
   * Returns false and shows the blank-name error when trimming leaves nothing; otherwise clears
   * any earlier error.
   */
  public final boolean validateName() {
    CharSequenceUtils utils = CharSequenceUtils.INSTANCE;
    AppCompatEditText nameInput = (AppCompatEditText)this._$_findCachedViewById(R.id.templateName);
    Editable nameText = nameInput.getText();
    CharSequence name = nameText.toString();

    // Trim characters up to ' ' from both ends of the name
    int start = 0;
    int end = name.length() - 1;
    boolean startFound = false;
    while (start <= end) {
      // Start moves forward to the first visible character, then end moves back; for "  ab " start
      // stops at 2 and end at 3, giving "ab". For all-blank input start passes end and the range
      // is empty.
      boolean isBlankChar = name.charAt(startFound ? end : start) <= ' ';
      if (!startFound) {
        if (!isBlankChar) {
          startFound = true;
        } else {
          start++;
        }
      } else {
        if (!isBlankChar) {
          break;
        }
        end--;
      }
    }

    boolean isValid = true;
    TextInputLayout nameLayout = (TextInputLayout)this._$_findCachedViewById(R.id.templateNameLayout);
    if (utils.isNullOrEmpty(name.subSequence(start, end + 1).toString())) {
      nameLayout.setError(getString(R.string.template_blank_message));
      nameLayout.setErrorEnabled(true);
      isValid = false;
    } else {
      nameLayout.setError(null);
      nameLayout.setErrorEnabled(false);
    }
    return isValid;
  }

  public final void saveTemplate() {
    if (this.validateName()) {
      Template template = new Template();
      AppCompatEditText nameInput = (AppCompatEditText)this._$_findCachedViewById(R.id.templateName);
      Editable nameText = nameInput.getText();
      // Stores the untrimmed text; trimming above only decides validity.
      template.setTemplateName(nameText.toString());
      SaveTemplateDialog.OnSaveListener saveListener = this.listener;
      saveListener.onTemplateSaved(template);
    }
  }

  public final void bindListeners() {
    ((Button)this._$_findCachedViewById(R.id.save)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        saveTemplate();
      }
    }));
    ((TextView)this._$_findCachedViewById(R.id.cancel)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        dismiss();
      }
    }));
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // A host that does not implement OnSaveListener fails attachment with a ClassCastException
    // naming the host class.
    try {
      this.listener = (SaveTemplateDialog.OnSaveListener)context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context.getClass().getSimpleName() + " must implement " + OnSaveListener.class.getSimpleName());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    return inflater.inflate(R.layout.dialog_save_template, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Bundle webViewBundle = this.getArguments();
    // Only newEditInstance sets these arguments; newInstance leaves them null, giving an empty
    // field.
    if (webViewBundle != null && webViewBundle.getBoolean("isEditTemplate")) {
      EditText editInput = (TextInputEditText)this._$_findCachedViewById(R.id.templateName);
      editInput.setText((CharSequence)webViewBundle.getString("template_name"));

      AppCompatEditText selectionInput = (TextInputEditText)this._$_findCachedViewById(R.id.templateName);
      Editable currentText = selectionInput.getText();
      int nameLength = currentText.toString().length();
      // Puts the cursor after the prefilled name.
      selectionInput.setSelection(nameLength);
    }

    EditText nameInput = (TextInputEditText)this._$_findCachedViewById(R.id.templateName);
    // Filters are set after prefilling, so the prefilled name is not filtered.
    nameInput.setFilters(new InputFilter[]{this.nameFilter});
    this.bindListeners();
  }

  @SuppressWarnings({"DuplicateExpressions"})
  public void clearViewCache() {
    HashMap viewCache = this._$_findViewCache;
    if (viewCache != null) {
      viewCache.clear();
    }

  }

  public View _$_findCachedViewById(int id) {
    if (this._$_findViewCache == null) {
      this._$_findViewCache = new HashMap();
    }
    @SuppressWarnings({"DuplicateExpressions"})
    // this _findViewCache being null is handled
    // noinspection DuplicateExpressions
    View cachedView = (View)this._$_findViewCache.get(id);
    // Each id is looked up once and reused until onDestroyView clears the cache; without a root
    // view null is returned and nothing is stored.
    if (cachedView == null) {
      View rootView = this.getView();
      if (rootView == null) {
        return null;
      }

      cachedView = rootView.findViewById(id);
      //noinspection DuplicateExpressions
      this._$_findViewCache.put(id, cachedView);
    }

    return cachedView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops references to the destroyed views, so a recreated view is looked up fresh.
    this.clearViewCache();
  }

  public SaveTemplateDialog() {
    this.nameFilter = (InputFilter)TemplateNameFilter.INSTANCE;
  }

  public static final class Factory {
    public final SaveTemplateDialog newInstance() {
      return new SaveTemplateDialog();
    }

    public final SaveTemplateDialog newEditInstance(String templateName) {
      SaveTemplateDialog dialog = new SaveTemplateDialog();
      Bundle dialogBundle = new Bundle();
      dialogBundle.putBoolean("isEditTemplate", true);
      dialogBundle.putString("template_name", templateName);
      dialog.setArguments(dialogBundle);
      return dialog;
    }

    public Factory() {
    }

    public Factory(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }

  public interface OnSaveListener {
    void onTemplateSaved(Template template);
  }
}
